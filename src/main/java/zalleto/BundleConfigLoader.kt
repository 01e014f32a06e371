/*
 * Parses the mwm_bundle.json asset into an AdsBundle holding SDK credentials, ad placement and
 * timing settings, premium feature names and SKU definitions. loadBundleConfig reads every key
 * with the strict org.json getters and converts the feature array and SKU objects. It then checks
 * that the three credentials are non-empty. Any failure while reading or parsing surfaces as
 * MissingBundleException, while empty credentials raise InvalidBundleException after parsing.
 */
package zalleto

import android.content.Context
import org.json.JSONObject

class BundleConfigLoader{

        /**
             * Reads the bundle configuration from a JSON file and return an AdsBundle object
             *
             * @param context
             * @return [AdsBundle], If any value of configuration_gcp_id, configuration_app_id, configuration_app_token
             * args was blank , [InvalidBundleException] would send. [MissingBundleException] will throws
             * in case of there is no mwm_bundle.json into assets folder
             */

     fun loadBundleConfig(context: Context):AdsBundle =  try {
            // Reads the whole asset as text, and use closes the reader even if reading fails; a
            // missing file makes open throw an IOException, which the catch below handles.
            val json = JSONObject( context.assets.open("mwm_bundle.json").bufferedReader().use { it.readText() })

            // Each get call throws JSONException when its key is absent, so every key listed in
            // the companion is required and none has a default.
            val gcpId = json.getString(CONFIG_GCP_ID_KEY)
            val appId = json.getString(CONFIG_APP_ID_KEY)
            val appToken = json.getString(CONFIG_APP_TOKEN_KEY)
            // getInt also accepts a numeric string such as "3000" and truncates a fractional
            // number, so 2.7 becomes 2.
            val interstitialMillis =
                json.getInt(INTERSTITIAL_MIN_DELAY_TIMEOUT_KEY)
            val interstitialPlacement = json.getString(INTERSTITIAL_PLACEMENT_KEY)
            val rewardedVideoTimeout = json.getInt(REWARDED_VIDEO_TIMEOUT_KEY)
            val rewardedVideoPlacement = json.getString(REWARDED_VIDEO_PLACEMENT_KEY)
            val nativePlacement = json.getString(NATIVE_PLACEMENT_KEY)
            val bannerPlacement = json.getString(BANNER_PLACEMENT_KEY)
            val appOpenAlacement = json.getString(APP_OPEN_AD_PLACEMENT_KEY)
            val appOpenDays =
                json.getInt(APP_OPEN_AD_DAYS_BEFORE_START_KEY)
            val appOpenTimeOut = json.getInt(APP_OPEN_AD_TIMEOUT_KEY)
            val premiumFeatures = json.getJSONArray(PREMIUM_FEATURE_KEY)
            val skus = json.getJSONArray(AVAILABLE_SKUS_KEY)

            val features = ArrayList<String>()
            // Copies the array in order, so an empty array gives an empty feature list; a
            // non-string element such as 5 is returned as "5" by getString.
            for (i in 0 until premiumFeatures.length()) {
                features.add(premiumFeatures.getString(i))
            }

            val bundleSkus = ArrayList<AdsBundle.BundleSku>()
            for (i in 0 until skus.length()) {
                val sku = skus.getJSONObject(i)
                // Each SKU entry must be an object with all five sku fields, and a single bad
                // entry fails the whole load.
                val type = parseSkuType(sku.getString(SKU_TYPE_KEY))
                val name = sku.getString(SKU_NAME_KEY)
                val duration = sku.getString(SKU_DURATION_KEY)
                val freePeriod = sku.getInt(SKU_FREE_PERIOD_KEY)
                // The price is read as a string and then parsed, so "4.99" gives 4.99f, while a
                // value such as "4,99" throws NumberFormatException and ends in
                // MissingBundleException.
                val price = sku.getString(SKU_PRICE_KEY).toFloat()
                bundleSkus.add(AdsBundle.BundleSku(type, name, duration, freePeriod, price))
            }

            AdsBundle(
                gcpId = gcpId,
                appId = appId,
                appToken = appToken,
                adsInterstitialMinDelayBetweenTwoInterstitialTimeoutMs = interstitialMillis,
                adsInterstitialMediationPlacement = interstitialPlacement,
                adsRewardedVideoTimeoutMs = rewardedVideoTimeout,
                adsRewardedVideoMediationPlacement = rewardedVideoPlacement,
                adsNativeMediationPlacement = nativePlacement,
                adsBannerMediationPlacement = bannerPlacement,
                adsAppOpenAdMediationPlacement = appOpenAlacement,
                adsAppOpenAdDaysBeforeStart = appOpenDays,
                adsAppOpenAdTimeoutSeconds = appOpenTimeOut,
                premiumFeatures = features,
                availableSkus = bundleSkus
            )

        } catch (e: Exception) {
            // Wraps every exception from the try block, so a missing key or a bad number reports
            // the same missing-file message, and the original exception is not passed as the
            // cause.
            throw MissingBundleException("\n\n" +
                    "**********************************************\n" +
                    "* The mwm_bundle.json wasn't found in the    *\n" +
                    "* assets folder. Please check it out for     *\n" +
                    "* configure correctly MWM Publishing SDK     *\n" +
                    "**********************************************\n\n")
        }.also { validateBundleConfig(it) }
    /**
     * Matching is exact and case-sensitive: "subscription" maps to SUBSCRIPTION, while
     * "Subscription" or any other string maps to UNKNOWN instead of failing.
     */
    fun parseSkuType(typeString: String): AdsBundle.BundleSku.SkuType {
        return when (typeString) {
            "subscription" -> AdsBundle.BundleSku.SkuType.SUBSCRIPTION
            "product" -> AdsBundle.BundleSku.SkuType.PRODUCT
            else -> AdsBundle.BundleSku.SkuType.UNKNOWN
        }
    }


        /**
         * Runs in the also block after the try, so its InvalidBundleException reaches the caller
         * unwrapped; only empty strings fail, and a value made of spaces passes.
         */
        private fun validateBundleConfig(bundle:AdsBundle){
            if(bundle.appId.isEmpty() || bundle.appToken.isEmpty() || bundle.gcpId.isEmpty()){
                throw InvalidBundleException("\n\n" +
                        "**********************************************\n" +
                        "* The mwm_bundle.json have either            *\n" +
                        "* configuration_gcp_id, configuration_app_id *\n" +
                        "* configuration_app_token blanks.            *\n" +
                        "**********************************************\n\n")
            }
        }

        /**
         * Both exceptions are nested classes, so callers refer to them through BundleConfigLoader.
         */
        class InvalidBundleException(message:String)  : Exception(message)
        class MissingBundleException(message:String) : Exception(message)

        /**
         * These are the key names expected in mwm_bundle.json, and changing one means every
         * existing bundle file must use the new key.
         */
        companion object{
            const val CONFIG_GCP_ID_KEY = "configuration_gcp_id"
            const val CONFIG_APP_ID_KEY = "configuration_app_id"
            const val CONFIG_APP_TOKEN_KEY = "configuration_app_token"
            const val INTERSTITIAL_MIN_DELAY_TIMEOUT_KEY =
                "ads_interstitial_min_delay_between_two_interstitial_timeout_ms"
            const val INTERSTITIAL_PLACEMENT_KEY = "ads_interstitial_mediation_placement"
            const val REWARDED_VIDEO_TIMEOUT_KEY = "ads_rewarded_video_timeout_ms"
            const val REWARDED_VIDEO_PLACEMENT_KEY = "ads_rewarded_video_mediation_placement"
            const val NATIVE_PLACEMENT_KEY = "ads_native_mediation_placement"
            const val BANNER_PLACEMENT_KEY = "ads_banner_mediation_placement"
            const val APP_OPEN_AD_PLACEMENT_KEY = "ads_app_open_ad_mediation_placement"
            const val APP_OPEN_AD_DAYS_BEFORE_START_KEY =
                "ads_app_open_ad_days_before_start"
            const val APP_OPEN_AD_TIMEOUT_KEY = "ads_app_open_ad_timeout_seconds"
            const  val PREMIUM_FEATURE_KEY = "account_feature_premium"
            const val AVAILABLE_SKUS_KEY = "available_skus"
            const val SKU_TYPE_KEY = "sku_type"
            const val SKU_NAME_KEY = "sku_name"
            const val SKU_DURATION_KEY = "sku_duration"
            const val SKU_FREE_PERIOD_KEY = "sku_free_period"
            const val SKU_PRICE_KEY = "sky_price"

        }

}
