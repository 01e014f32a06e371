/*
 * Adapts AppLovin MAX app-open ads to AppOpenAdManagerWrapper and keeps one MaxAppOpenAd per
 * placement string, which is also passed as the ad unit ID. A single MaxAdListener, shared by all
 * these ads, forwards load, show, dismiss and failure callbacks to the registered listeners and to
 * the performance tracking listener. Revenue callbacks build impression data that goes to both the
 * impression data source and the tracker.
 */
package com.ralvalor.sdk.adskit.internal.appopenad

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.AppOpenAdManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import dalnonix.ImpressionDataSource
import dalnonix.MaxAdEventListener
import dalnonix.MaxAdEventListener.AdFormat

internal class MaxAppOpenAdWrapper(
    private val adsPerformanceTrackingManager: MaxAdEventListener,
    private val applicationContext: Context,
    private val ilrdManager: ImpressionDataSource
) : AppOpenAdManagerWrapper {

    private val listeners: MutableList<AppOpenAdManagerWrapper.Listener> = mutableListOf()
    /**
     * Keyed by the placement passed to loadAppOpenAd; each new load replaces the entry.
     */
    private val adsByPlacement = HashMap<String, MaxAppOpenAd>()

    private val adListener = createAdListener()

    private fun createAdListener(): MaxAdListener {
        return object : MaxAdListener {
            /**
             * Load callbacks report ad.adUnitId, while the shown and dismissed callbacks report
             * ad.placement, so listeners receive different keys for these events.
             */
            override fun onAdLoaded(ad: MaxAd) {
                listeners.forEach { it.onAppOpenAdLoaded(ad.adUnitId) }
                adsPerformanceTrackingManager.onAdLoaded(AdFormat.APP_OPEN, ad.adUnitId, ad)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listeners.forEach { it.onAppOpenAdShown(ad.placement) }
                adsPerformanceTrackingManager.onAdDisplayed(AdFormat.APP_OPEN, ad.adUnitId, ad)
            }

            override fun onAdHidden(ad: MaxAd) {
                listeners.forEach { it.onAppOpenAdDismissed(ad.placement) }
            }

            override fun onAdClicked(ad: MaxAd) = Unit

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listeners.forEach { it.onAppOpenAdFailed(adUnitId, error.message) }
                adsPerformanceTrackingManager.onAdLoadFailed(AdFormat.APP_OPEN, adUnitId, error)
            }

            /**
             * Display failures reach listeners through the same failure callback as load failures,
             * and they are also reported to the tracker as load failures.
             */
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listeners.forEach { it.onAppOpenAdFailed(ad.adUnitId, error.message) }
                adsPerformanceTrackingManager.onAdLoadFailed(AdFormat.APP_OPEN, ad.adUnitId, error)
            }
        }
    }

    private fun trackRevenue(ad: MaxAd) {
        val adsKitILRDData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.APP_OPEN,
            ad.revenuePrecision,
            ad.revenue,
            ad.adUnitId,
            ad.format.label,
            ad.networkName
        )

        ilrdManager.onImpressionData(adsKitILRDData)
        adsPerformanceTrackingManager.onAdRevenuePaid(AdFormat.APP_OPEN, ad.adUnitId, ad, adsKitILRDData)
    }

    override fun addListener(listener: AppOpenAdManagerWrapper.Listener) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: AppOpenAdManagerWrapper.Listener) {
        listeners.remove(listener)
    }

    override fun isAppOpenAdReady(placement: String): Boolean =
        adsByPlacement[placement]?.isReady ?: false

    override fun loadAppOpenAd(placement: String) {
        val ad = MaxAppOpenAd(placement, applicationContext).apply {
            setListener(adListener)
        }
        // put returns the ad previously stored for this placement, and that ad is destroyed before
        // the new one starts loading.
        adsByPlacement.put(placement, ad)?.destroy()
        ad.loadAd()
    }

    override fun showAppOpenAd(placement: String) {
        val ad = adsByPlacement[placement]
        // showAd returns Unit, so the elvis branch runs only when no ready ad exists. In that case
        // an existing ad is reloaded, and an unknown placement does nothing.
        ad?.takeIf { it.isReady }?.showAd(placement) ?: ad?.loadAd()

        // Revenue tracking is attached here on each show attempt, not at load time.
        ad?.setRevenueListener { maxAd ->
            trackRevenue(maxAd)
        }
    }

    companion object {

        private const val TAG = "AppOpenAdWrapperMax"
    }
}
