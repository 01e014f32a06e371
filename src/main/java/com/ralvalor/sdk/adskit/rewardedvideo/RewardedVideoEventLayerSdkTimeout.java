package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Rewarded video timeout of the Ad SDK layer, with the timeout in seconds.
 */
public class RewardedVideoEventLayerSdkTimeout extends RewardedVideoEventLayerSdk {

    private final int timeoutDuration;

    public RewardedVideoEventLayerSdkTimeout(int status, String metaPlacement, int timeoutDuration) {
        super(status, metaPlacement);
        this.timeoutDuration = timeoutDuration;
    }

    public int getTimeoutDuration() {
        return timeoutDuration;
    }
}
