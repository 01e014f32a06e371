/*
 * Holds the bundle's settings as immutable values: the app's identifiers and token, an ads
 * mediation placement for each format, timing limits, premium feature names and the SKUs on sale.
 * The timing fields carry their units in their names: milliseconds for interstitials and rewarded
 * videos, and seconds and days for the app-open ad.
 */
package zalleto

/**
 * The app's configuration of the SDK, read from the assets' mwm_bundle.json by
 * [BundleConfigLoader].
 */
data class AdsBundle(
    val gcpId: String,
    val appId: String,
    val appToken: String,
    val adsInterstitialMinDelayBetweenTwoInterstitialTimeoutMs: Int,
    val adsInterstitialMediationPlacement: String,
    val adsRewardedVideoTimeoutMs: Int,
    val adsRewardedVideoMediationPlacement: String,
    val adsNativeMediationPlacement: String,
    val adsBannerMediationPlacement: String,
    val adsAppOpenAdMediationPlacement: String,
    val adsAppOpenAdDaysBeforeStart: Int,
    val adsAppOpenAdTimeoutSeconds: Int,
    val premiumFeatures: List<String>,
    val availableSkus: List<BundleSku>
) {
    data class BundleSku(
        val type: SkuType,
        val name: String,
        val duration: String,
        val freePeriod: Int,
        val price: Float
    ) {
        /**
         * Each SKU is typed as one of these three kinds.
         */
        enum class SkuType {
            SUBSCRIPTION,
            PRODUCT,
            UNKNOWN
        }
    }
}
