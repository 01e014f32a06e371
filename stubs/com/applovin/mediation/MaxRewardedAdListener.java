/*
 * Stand-in for AppLovin MAX's MaxRewardedAdListener (not served here). Callback order of a watched
 * rewarded ad: loaded, displayed, video started, video completed, user rewarded, hidden.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
