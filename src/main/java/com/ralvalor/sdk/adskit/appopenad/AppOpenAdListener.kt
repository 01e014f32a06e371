package com.ralvalor.sdk.adskit.appopenad

/**
 * Callback to be invoked when App Open events happen
 */
fun interface AppOpenAdListener {

    /**
     * Invoked when App Open Ad changes state
     */
    fun onAppOpenAdEventReceived(appOpenAdEvent: AppOpenAdEvent)

}
