/*
 * Forwards the interceptor's banner load-finish signal to the wrapped ad loader callback's
 * onLoaded.
 */
package com.ralvalor.sdk.adskit.internal.ad_network_interceptor

import com.ralvalor.sdk.adskit.AdNetworkInterceptor

internal class BannerLoadCallback(
    private val callback: AdLoader.AdLoadCallback
) : AdNetworkInterceptor.Callback {

    override fun onCustomLoadFinish() {
        callback.onLoaded()
    }

}
