/*
 * Calls loadAd on the wrapped rewarded ad when the AdLoader signals onLoaded, which starts the
 * actual load.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader

internal class RewardedAdLoadCallback(
    private val rewardedAd: MaxRewardedAd
) : AdLoader.AdLoadCallback {
    override fun onLoaded() {
        rewardedAd.loadAd()
    }
}
