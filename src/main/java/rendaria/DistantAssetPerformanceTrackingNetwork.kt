package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray

/**
 * Interface describing the network that should be used in order to send tracking information.
 */
internal interface DistantAssetPerformanceTrackingNetwork {
    /**
     * A failed send is signalled only by this exception; there is no result to check.
     */
    @Throws(DistantAssetPerformanceTrackingNetworkException::class)
    fun sendRequest(url: String, headers: Map<String, String>, body: JSONArray)
}
