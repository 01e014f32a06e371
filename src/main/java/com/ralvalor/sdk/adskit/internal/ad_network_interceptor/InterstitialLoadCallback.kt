/*
 * Forwards the interceptor's interstitial load-finish signal to the wrapped ad loader callback's
 * onLoaded, unchanged.
 */
package com.ralvalor.sdk.adskit.internal.ad_network_interceptor

import com.ralvalor.sdk.adskit.AdNetworkInterceptor

internal class InterstitialLoadCallback(
    private val callback: AdLoader.AdLoadCallback
) : AdNetworkInterceptor.Callback {

    override fun onCustomLoadFinish() {
        callback.onLoaded()
    }

}
