/*
 * Uploads a zip file to a remote configuration service along with a JSON app manifest and
 * identifying HTTP headers. handleZip is the entry point. It picks the debug or production
 * endpoint from the base config, builds the manifest from the app manifest manager and logs it at
 * debug level. It then passes endpoint, headers, manifest and file to the HTTP client in a single
 * upload call. The header and manifest builders read their values fresh on each call, so nothing
 * is kept between uploads.
 */
package rendaria

import android.os.Build
import android.util.Log

import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.sdk.basekit.BaseConfig

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class DynamicScreenSynchronizer(
        private val baseConfig: BaseConfig,
        private val applicationTokenManager: ApplicationTokenManager,
        private val applicationVersionManager: AppVersionSource,
        private val mobileServicesDelegate: MobileServicesDelegate,
        private val appManifestManager: AppManifestManager,
        private val networkManager: HttpClient,
        private val sdkVersionManager: SdkVersionManager) : ZipFileHandler {

    private fun buildHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()

        headers["X-App-Token"] = applicationTokenManager.applicationToken
        headers["X-App-Version"] = applicationVersionManager.versionName
        // Only HMS and OTHER set X-Device-Type; any other value from the delegate leaves that
        // header out.
        when (mobileServicesDelegate.getMobileServices()) {
            MobileServicesDelegate.MobileServices.HMS -> headers["X-Device-Type"] = "hms"
            MobileServicesDelegate.MobileServices.OTHER -> headers["X-Device-Type"] = "android"
            else -> { }
        }
        headers["X-Device-Family"] = "android"
        // The model string is filtered to printable ASCII before it is used as a header value.
        headers["X-Device-Name"] = sanitizeDeviceName(Build.MODEL)
        headers["X-Sdk-Version"] = sdkVersionManager.sdkVersionName

        return headers
    }

    private fun buildManifestJson(appManifest: AppManifest): JSONObject {
        // Constructing the placementKeys to requirements object
        val keysToRequirements = appManifest.placementRequirements
        val keysToRequirementsJsonObject = JSONObject()
        // Each placement key maps to a set of requirement names, which is written as a JSON array,
        // e.g. "home" to {"a","b"} becomes "home": ["a","b"].
        for ((key, value) in keysToRequirements) {
            keysToRequirementsJsonObject.put(key, value.toJsonArray())
        }
        // Constructing the JSON Object from the manifest
        val appManifestJsonObject = JSONObject()
        appManifestJsonObject.put("app_version", appManifest.versionName)
        appManifestJsonObject.put("ds_sdk_version", appManifest.sdkVersion)
        appManifestJsonObject.put("installation_id", appManifest.installationIdValue)
        appManifestJsonObject.put("locale", appManifest.locale)
        appManifestJsonObject.put("qualifier_screen_size_category", appManifest.screenSizeCategory)
        appManifestJsonObject.put("placement_key_to_requirements", keysToRequirementsJsonObject)
        appManifestJsonObject.put("capabilities", appManifest.capabilitySet.toJsonArray())

        // Return the built manifest
        return appManifestJsonObject
    }

    private fun logManifest(appManifestJson: JSONObject) {
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "DYNAMIC SCREEN SYNCHRONIZATION START")
        Log.d(TAG, "Here is the App Manifest:")
        // Indents nested JSON by four spaces for readable log output.
        Log.d(TAG, appManifestJson.toString(4))
        Log.d(TAG, "------------------------------------")
        Log.d(TAG, "------------------------------------")
    }

    override fun handleZip(zipFile: File) {
        // Calculate URL
        val serverUrl = if (baseConfig.isDebug) {
            "https://dev.api.config-service.example/dynamic-configuration"
        } else {
            "https://prod.api.config-service.example/dynamic-configuration"
        }

        // Calculate params
        val manifest = buildManifestJson(appManifestManager.getAppManifest())
        logManifest(manifest)

        // Make the request
        networkManager.upload(serverUrl, buildHeaders(), manifest, zipFile)
    }

    companion object {

        private const val TAG = "DS Synchronization"

        // Keeps only 7 bits ASCII characters from space upwards and tabs, without DEL (127)
        fun sanitizeDeviceName(buildModelInput: String?): String {
            if (buildModelInput == null) {
                return "no_android_device_name_because_null_build_dot_model"
            }
            val asciified = buildModelInput.replace("²", "2")
            val sb = StringBuilder()
            for (c in asciified) {
                // From ASCII table: 32 is space; 126 is ~; 127 is DEL. 9 is a tab.
                if ((c.code > 31 || c.code == 9) && c.code < 127) {
                    sb.append(c)
                }
            }
            return sb.toString()
        }

        /**
         * JSONArray.put returns the same array, so the fold appends every set element to one array
         * in iteration order.
         */
        private fun Set<String>.toJsonArray() = this.fold(JSONArray()) { jsonArray, element -> jsonArray.put(element) }
    }
}
