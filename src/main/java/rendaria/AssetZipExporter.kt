package rendaria

import android.content.res.AssetManager
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Answers the configuration request with the configuration folder that the debug params name in the
 * app's assets, zipped into the output file as the service would send it.
 */
internal class AssetZipExporter(
    private val debugParamsHolder: DebugParamsHolder,
    private val assets: AssetManager,
    private val networkStatusProvider: NetworkStatusProvider
) : HttpClient {

    interface NetworkStatusProvider {
        val isNetworkAvailable: Boolean
    }

    override fun get(url: String, headers: Map<String, String>): String? = null

    override fun isConnected(): Boolean = networkStatusProvider.isNetworkAvailable

    override fun upload(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean {
        val folder = debugParamsHolder.debugParams.assetsDynamicConfigurationFolderName ?: return false
        return try {
            ZipOutputStream(file.outputStream()).use { zip ->
                for (name in assets.list(folder).orEmpty()) {
                    zip.putNextEntry(ZipEntry(name))
                    assets.open("$folder/$name").use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: IOException) {
            false
        }
    }
}
