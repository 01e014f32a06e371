package rendaria

import org.json.JSONObject
import java.io.File

/**
 * Fetches from the app's assets when the debug params name an assets folder for the configuration,
 * and from the network otherwise.
 */
internal class DefaultAssetFetcher(
    private val debugParamsHolder: DebugParamsHolder,
    private val remoteFetcher: HttpClient,
    private val localFetcher: HttpClient
) : HttpClient {

    private fun fetcher(): HttpClient =
        if (debugParamsHolder.debugParams.assetsDynamicConfigurationFolderName != null) localFetcher else remoteFetcher

    override fun get(url: String, headers: Map<String, String>): String? = remoteFetcher.get(url, headers)

    override fun isConnected(): Boolean = fetcher().isConnected()

    override fun upload(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean =
        fetcher().upload(url, headers, jsonObject, file)
}
