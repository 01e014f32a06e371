package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Shows a rewarded ad on behalf of the screens.
 */
interface AdsRewardDelegate {

    fun handleAdsReward(completion: Completion)

    interface Completion {
        fun succeeded()
        fun failed()
    }
}
