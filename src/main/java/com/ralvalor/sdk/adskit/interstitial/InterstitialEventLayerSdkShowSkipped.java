package com.ralvalor.sdk.adskit.interstitial;

/**
 * Tells why the display of an interstitial was skipped. Reasons: `not_enough_time_elapsed`.
 */
public class InterstitialEventLayerSdkShowSkipped extends InterstitialEventLayerSdk {

    private static final String REASON_NOT_ENOUGH_TIME_ELAPSED = "not_enough_time_elapsed";

    private final String reason;

    private InterstitialEventLayerSdkShowSkipped(String reason, String metaPlacement) {
        super(AD_SDK_SHOW_SKIPPED, metaPlacement);
        this.reason = reason;
    }

    /** The display was skipped because the minimum delay since the last display has not elapsed. */
    public static InterstitialEventLayerSdkShowSkipped forNotEnoughTimeElapsedReason(String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(REASON_NOT_ENOUGH_TIME_ELAPSED, metaPlacement);
    }

    public String getReason() {
        return reason;
    }
}
