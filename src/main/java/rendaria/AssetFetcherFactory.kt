/*
 * Assembles the asset fetcher. It is a default fetcher that wraps a retrying remote fetcher over
 * one shared OkHttp client and a local fetcher that reads the app's bundled assets. Both get
 * network status from the same connectivity check, which is read on every query rather than
 * captured once.
 */
package rendaria

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class AssetFetcherFactory {

    private val context: Context = DynamicScreenGraph.getContext()
    private val connectivityManager = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager

    /**
     * Built on first use, so every retrying fetcher this factory makes shares one client with a
     * 15-second connect timeout.
     */
    private val httpClient: OkHttpClient by lazy { buildHttpClient() }

    fun createAssetFetcher(): HttpClient {
        return createDefaultFetcher()
    }

    private fun createDefaultFetcher(): HttpClient {
        return DefaultAssetFetcher(
            debugParamsHolder = DynamicScreenGraph.getDebugParamsHolder(),
            remoteFetcher = createRetryingFetcher(),
            localFetcher = createLocalFetcher()
        )
    }

    private fun createLocalFetcher() : HttpClient {
        return AssetZipExporter(
            DynamicScreenGraph.getDebugParamsHolder(),
            context.assets,
            object : AssetZipExporter.NetworkStatusProvider {
                override val isNetworkAvailable: Boolean
                    get() = hasActiveNetwork
            }
        )
    }

    private fun createRetryingFetcher(): HttpClient {
        return HttpRequestSender(httpClient, RetryPolicy()) { hasActiveNetwork }
    }

    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Read again on each access: true only when an active network is reported as connected or
     * connecting, and false when none is active.
     */
    private val hasActiveNetwork: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
}
