/*
 * Sends one JSON array as a blocking OkHttp POST and reports failure only by throwing.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import java.io.IOException

/**
 * Posts the JSON batches of the asset tracking with OkHttp; any answer but a success fails.
 */
internal class DistantAssetNetworkManagerImpl : DistantAssetPerformanceTrackingNetwork {

    /**
     * One client per instance, reused for every request.
     */
    private val client = OkHttpClient()

    override fun sendRequest(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        try {
            // execute blocks the calling thread until the answer arrives. use closes the response
            // on every path, including the throw for a non-success code.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw DistantAssetPerformanceTrackingNetworkException("Http request failed. response_code: ${response.code}")
                }
            }
        } catch (e: IOException) {
            // Connection and I/O errors come out as the same tracking exception, which keeps the
            // original as its cause.
            throw DistantAssetPerformanceTrackingNetworkException("Network failure", e)
        }
    }
}
