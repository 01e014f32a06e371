package com.ralvalor.sdk.adskit.internal.ad_network_interceptor

import com.ralvalor.sdk.adskit.AdNetworkInterceptor

/**
 * Passes the interceptor's custom-load completion for rewarded ads on as onLoaded.
 */
internal class RewardedLoadCallback(
    private val callback: AdLoader.AdLoadCallback
) : AdNetworkInterceptor.Callback {

    override fun onCustomLoadFinish() {
        callback.onLoaded()
    }

}
