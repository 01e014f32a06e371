/*
 * Builds JSON tracking events for the start, success and failure of remote image loads and hands
 * each one to the sender's send3. Each callback first writes the event-specific fields: the event
 * type, url, page container, attempt id and, for finished loads, a details object. putCommonFields
 * then adds the installation, SDK, app, loader, configuration and local-time fields. A
 * JSONException during either step is printed and that event is dropped without being sent. Events
 * are built fresh per call, and nothing is kept between calls.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONException
import org.json.JSONObject

/**
 * Manager that handles the tracking of distant assets loading performance.
 */
internal class DistantAssetPerformanceTrackingManagerImpl(
    private val applicationVersion: String,
    private val distantAssetPerformanceTrackingSender: DistantAssetTrackingSender,
    private val dynamicScreenSdkVersion: String,
    private val installationId: String,
    private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    private val timeManager: TimeManager
) : ImageLoadingCallback {

    companion object {
        /**
         * Written into every event as format_version by putCommonFields.
         */
        private const val FORMAT_VERSION = 3
    }

    /**
     * Runs after the event-specific keys in every callback, so if a key were ever written twice,
     * the value put here would replace the earlier one. The configuration and time are read anew
     * for each event. When getConfiguration returns null, put with a null value removes the key in
     * org.json, so dynamic_configuration_id is absent from the event rather than set to null.
     */
    private fun putCommonFields(jsonObject: JSONObject, loaderInfo: ImageLoadingCallback.LoaderInfo) {
        jsonObject.put("installation_id", installationId)
        jsonObject.put("ds_sdk_version", dynamicScreenSdkVersion)
        jsonObject.put("format_version", FORMAT_VERSION)
        jsonObject.put("application_version", applicationVersion)
        jsonObject.put("loader_implementation_name", loaderInfo.name)
        jsonObject.put("loader_implementation_version", loaderInfo.version)

        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.getConfiguration()
        jsonObject.put("dynamic_configuration_id", dynamicConfiguration?.uuid)
        // The time when the event is built, not when the load started; elapsed durations come from
        // the caller instead.
        jsonObject.put("local_time", timeManager.getCurrentTime())
    }

    /**
     * Success event: the caller's elapsed time and the mapped data source are placed in a nested
     * details object before the common fields are added.
     */
    override fun onImageLoaded(url: String, pageContainerUuid: String, displayAttemptId: String, elapsedTimeInMs: Long, dataSource: ImageLoader.DataSource, loaderInfo: ImageLoadingCallback.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_succeeded")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)

            val detailsJsonObject = JSONObject()
            detailsJsonObject.put("elapsed_time", elapsedTimeInMs)
            // The when is used as a value with no else branch, so every DataSource value must be
            // mapped here or this will not compile.
            val dataSourceString: String = when (dataSource) {
                ImageLoader.DataSource.LOCAL -> "local"
                ImageLoader.DataSource.REMOTE -> "remote"
                ImageLoader.DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                ImageLoader.DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                ImageLoader.DataSource.MEMORY_CACHE -> "memory_cache"
                ImageLoader.DataSource.OTHER -> "other"
            }
            detailsJsonObject.put("data_source", dataSourceString)
            // details is stored as a JSON string, not a nested object; for example
            // {"elapsed_time":350,"data_source":"remote"} becomes one quoted string value.
            jsonObject.put("details", detailsJsonObject.toString())

            putCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.send3(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Start event: it carries no details object and no elapsed time, only the identifying fields
     * and the common fields.
     */
    override fun onImageLoadStarted(url: String, pageContainerUuid: String, displayAttemptId: String, loaderInfo: ImageLoadingCallback.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_started")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)

            putCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.send3(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Failure event: the caller supplies the details object, which may already hold an
     * error_reason.
     */
    override fun onImageLoadFailed(url: String, pageContainerUuid: String, displayAttemptId: String, detailsJsonObject: JSONObject, elapsedTimeInMs: Long, loaderInfo: ImageLoadingCallback.LoaderInfo) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_failed")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            // Mutates the caller's object in place; any elapsed_time already in it is overwritten.
            detailsJsonObject.put("elapsed_time", elapsedTimeInMs)
            jsonObject.put("details", detailsJsonObject.toString())

            putCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.send3(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
