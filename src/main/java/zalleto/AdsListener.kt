/*
 * Ads callbacks for status changes and for app-open, interstitial and native ad outcomes, with the
 * native callbacks carrying their container view.
 */
package zalleto

import android.view.ViewGroup

interface AdsListener {
    fun onStatusChanged()
    fun onAppOpenAdFail(errorMessage: String)
    fun onAppOpenAdDismissed()
    fun onAppOpenAdLoaded()
    fun onAppOpenAdShown()
    fun onInterstitialDismissed()
    fun onNativeAdLoaded(adView: ViewGroup)
    fun onNativeAdLoadFailed(adView: ViewGroup)
}
