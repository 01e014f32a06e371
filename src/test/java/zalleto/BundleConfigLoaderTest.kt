/*
 * Checks BundleConfigLoader on the app's own mwm_bundle.json asset and two edited copies. The
 * original loads with gcpId citrus and one subscription SKU. A copy without
 * configuration_app_token raises MissingBundleException, and one with a blank configuration_app_id
 * raises InvalidBundleException. withAssets serves each text from a temporary APK through a
 * wrapped context.
 */
package zalleto

import android.content.ContextWrapper
import android.content.res.AssetManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BundleConfigLoaderTest {

    @Test
    fun theBundleLoadsAndOneLackingARequiredKeyOrWithABlankIdIsRejected() {
        val app = RuntimeEnvironment.getApplication()
        val json = app.assets.open("mwm_bundle.json").bufferedReader().use { it.readText() }

        val bundle = BundleConfigLoader().loadBundleConfig(withAssets(app, json))
        assertEquals("citrus", bundle.gcpId)
        assertEquals(AdsBundle.BundleSku.SkuType.SUBSCRIPTION, bundle.availableSkus.single().type)

        // The regex drops the key, its value and the next comma, which assumes the value holds no
        // comma and is followed by another entry.
        val withoutToken = json.replace(Regex("\"configuration_app_token\"[^,]*,"), "")
        assertThrows(BundleConfigLoader.MissingBundleException::class.java) {
            BundleConfigLoader().loadBundleConfig(withAssets(app, withoutToken))
        }
        val blankAppId = json.replace(Regex("\"configuration_app_id\"[^,]*,"), "\"configuration_app_id\": \"\",")
        assertThrows(BundleConfigLoader.InvalidBundleException::class.java) {
            BundleConfigLoader().loadBundleConfig(withAssets(app, blankAppId))
        }
    }

    private fun withAssets(base: android.content.Context, bundleJson: String): android.content.Context {
        val apk = File.createTempFile("bundle", ".apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("assets/mwm_bundle.json"))
            zip.write(bundleJson.toByteArray())
            zip.closeEntry()
        }
        // AssetManager's constructor and addAssetPath are hidden, so reflection builds one that
        // reads the zip, where assets/mwm_bundle.json opens as mwm_bundle.json.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        return object : ContextWrapper(base) {
            override fun getAssets() = assets
        }
    }
}
