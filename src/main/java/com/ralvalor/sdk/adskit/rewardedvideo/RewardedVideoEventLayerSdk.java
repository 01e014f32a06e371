package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Rewarded video event of the Ad SDK layer.
 */
public class RewardedVideoEventLayerSdk extends RewardedVideoEvent {

    public RewardedVideoEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }
}
