/*
 * Wires MAX ad callbacks to a tracking sender. build() sets MaxState from the debug flag, creates
 * a sender through AdsPerformanceTrackingSenderFactory and wraps it in a listener. The listener
 * turns each loaded, revenue, load-failure and display callback into one JSONObject and passes it
 * to handleJson.
 */
package dalnonix

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.ralvalor.sdk.adskit.AdsConfig
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.ads_performance_tracking_sender.AdsPerformanceTrackingSenderFactory
import org.json.JSONObject

/**
 * Builds the listener that turns MAX ad events into ads performance tracking events, sent in
 * batches by the tracking sender. Debug builds send to the tracking service's dev environment.
 */
class AdsPerformanceTrackingBuilder(
    private val adsConfig: AdsConfig
) {
    /**
     * Each call creates a new sender and listener; MaxState is set before the sender is created.
     */
    fun build(): MaxAdEventListener {
        MaxState.setEnabled(adsConfig.baseConfig.isDebug)
        return TrackingListener(AdsPerformanceTrackingSenderFactory(adsConfig).createSender())
    }

    /**
     * Every event starts from the common fields of createEvent, and each callback adds its
     * network, revenue or error fields on top.
     */
    private class TrackingListener(
        private val sender: JsonResponseCallback
    ) : MaxAdEventListener {

        override fun onAdLoaded(adPlacement: MaxAdEventListener.AdFormat, adUnitId: String, ad: MaxAd) {
            sender.handleJson(createEvent("loaded", adPlacement, adUnitId).put("network_name", ad.networkName))
        }

        override fun onAdRevenuePaid(
            format: MaxAdEventListener.AdFormat,
            adUnitId: String,
            ad: MaxAd,
            impressionData: ILRDEventImpressionDataMediationMax
        ) {
            // Revenue, precision and currency come from the impression data, while the network
            // name comes from the ad.
            sender.handleJson(
                createEvent("revenue_paid", format, adUnitId)
                    .put("network_name", ad.networkName)
                    .put("revenue", impressionData.revenue)
                    .put("revenue_precision", impressionData.revenuePrecision)
                    .put("currency", impressionData.adCurrency)
            )
        }

        override fun onAdLoadFailed(adPlacement: MaxAdEventListener.AdFormat, adUnitId: String, error: MaxError) {
            sender.handleJson(
                createEvent("load_failed", adPlacement, adUnitId)
                    .put("error_code", error.code)
                    .put("error_message", error.message)
            )
        }

        override fun onAdDisplayed(adPlacement: MaxAdEventListener.AdFormat, adUnitId: String, ad: MaxAd) {
            sender.handleJson(createEvent("displayed", adPlacement, adUnitId).put("network_name", ad.networkName))
        }

        /**
         * JSONObject.put with a null value drops the key, so a null network name or error message
         * leaves no key in the event. The timestamp is wall-clock milliseconds at the time the
         * callback runs, and ad_format is the enum constant's name.
         */
        private fun createEvent(name: String, format: MaxAdEventListener.AdFormat, adUnitId: String) = JSONObject()
            .put("event", name)
            .put("ad_format", format.name)
            .put("ad_unit_id", adUnitId)
            .put("timestamp", System.currentTimeMillis())
    }
}
