package com.ralvalor.sdk.adskit.appopenad

/**
 * Indicates a reason when skipping the display of an ad.
 *
 * @property reason The reason why the ad display has been skipped.
 *  Can be one of the values below:
 *  - `not_enough_time_elapsed`
 */
class AppOpenAdEventSdkShowSkipped internal constructor(
    val reason: String,
    metaPlacement: String
) : AppOpenAdEventLayerSdk(
    status = AD_SDK_SHOW_SKIPPED,
    metaPlacement = metaPlacement
) {

    companion object {

        /**
         * The constructor is internal, so callers get a reason only through factories like the one
         * below. This value must match the reason documented above.
         */
        private const val REASON_NOT_ENOUGH_TIME_ELAPSED = "not_enough_time_elapsed"

        /** States that the ad display was skipped because not enough time has elapsed. */
        fun forNotEnoughTimeElapsedReason(metaPlacement: String): AppOpenAdEventSdkShowSkipped {
            return AppOpenAdEventSdkShowSkipped(REASON_NOT_ENOUGH_TIME_ELAPSED, metaPlacement)
        }

    }

}
