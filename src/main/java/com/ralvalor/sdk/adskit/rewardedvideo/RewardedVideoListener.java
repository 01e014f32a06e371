package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Callback to be invoked when rewarded video events happen.
 */
public interface RewardedVideoListener {
    void onRewardedVideoEventReceived(RewardedVideoEvent event);
}
