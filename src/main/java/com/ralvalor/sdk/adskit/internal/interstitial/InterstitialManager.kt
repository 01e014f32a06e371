/*
 * Keeps at most one live MaxInterstitialAd per loading placement key and tracks which of those are
 * loaded and ready to show. loadInterstitial builds a new ad, destroys the one it replaces in
 * currentAds, and defers the real load to the AdLoader. Listener callbacks ignore any ad that is
 * no longer the current one for its key. They update loadedAds through updateLoadState, which
 * notifies the listener only when the loaded state actually changes, and failed loads are retried
 * with capped exponential backoff. showInterstitial plays an ad only from loadedAds, and
 * displaying it clears that entry, so each show needs another loadInterstitial. None of the maps
 * are synchronized, and retries are posted to the calling thread's Looper.
 */
package com.ralvalor.sdk.adskit.internal.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.InterstitialManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader.AdLoadCallback
import dalnonix.ImpressionDataSource
import dalnonix.MaxAdEventListener
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class InterstitialManager(
    private val performanceTrackingManager: MaxAdEventListener,
    private val ilrdManager: ImpressionDataSource,
    private val adNetworkInterceptorManager: AdLoader
) : InterstitialManagerWrapper {

    /**
     * Optional receiver of load-state, show, click, dismiss and failure events; every notification
     * is skipped while it is null.
     */
    private var listener: InterstitialManagerWrapper.Listener? = null
    // Loading placement key -> loaded interstitial
    private val loadedAds = HashMap<String, MaxInterstitialAd>()
    // Loading placement key -> latest interstitial created for it
    private val currentAds = HashMap<String, MaxInterstitialAd>()
    // AdUnitId -> RetryCount
    private val retryCounts = HashMap<String, Long>()

    companion object {
        private fun log(s: String) {
            Log.e("AdsKit", "Interstitial. $s")
        }
    }

    override fun setListener(listener: InterstitialManagerWrapper.Listener) =
        run { this.listener = listener }

    /**
     * A null key is never stored, so a null key always reports false.
     */
    override fun isInterstitialLoaded(loadingPlacementKey: String?) = loadedAds[loadingPlacementKey] != null

    private fun trackImpression(interstitial: MaxInterstitialAd, maxAd: MaxAd) {
        val impressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.INTERSTITIAL,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName,
        )
        ilrdManager.onImpressionData(impressionData)
        val id = interstitial.adUnitId
        performanceTrackingManager.onAdRevenuePaid(MaxAdEventListener.AdFormat.INTERSTITIAL, id, maxAd, impressionData)
    }

    /**
     * The previous state is read before the map changes, and the listener fires only on a
     * transition. For example, if the key was loaded and ad is null, the entry is removed and
     * false is reported; a second call with null reports nothing.
     */
    private fun updateLoadState(metaPlacement: String, loadingPlacementKey: String, ad: MaxInterstitialAd?) {
        val update = loadedAds.containsKey(loadingPlacementKey)
        val isNewStateLoaded = ad != null
        if (isNewStateLoaded) {
            loadedAds[loadingPlacementKey] = ad!!
        } else {
            loadedAds.remove(loadingPlacementKey)
        }

        if (isNewStateLoaded != update) {
            listener?.onInterstitialLoadChanged(metaPlacement, isNewStateLoaded)
        }
    }

    class InterstitialLoadCallback(private val interstitialAd: MaxInterstitialAd) : AdLoadCallback {
        override fun onLoaded() {
            interstitialAd.loadAd()
        }
    }

    override fun loadInterstitial(activity: Activity, metaPlacement: String, mediationPlacement: String, loadingPlacementKey: String, enabled: Boolean): Boolean {
        // Any earlier loaded ad for this key is dropped first, so the listener sees an unloaded
        // transition before the new load begins.
        updateLoadState(metaPlacement, loadingPlacementKey, null)

        // Local helper used by the delayed retry below to call loadAd on the MAX ad directly,
        // without going back through the AdLoader.
        fun loadAd(ad: MaxInterstitialAd) =
            ad.loadAd()

        val interstitialAd = MaxInterstitialAd(mediationPlacement, activity)
        // put returns the ad this key held before, which is destroyed here. Its later callbacks
        // then fail the identity checks below.
        currentAds.put(loadingPlacementKey, interstitialAd)?.destroy()
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdClicked(ad: MaxAd) {
                listener?.onInterstitialClicked()
            }

            // A failed show clears the loaded state, so the ad must be loaded again before it can
            // be shown.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                log("onAdFailedToShowFullScreenContent. $error")
                updateLoadState(metaPlacement, loadingPlacementKey, null)
                listener?.onInterstitialFailed()
            }

            // After display the key no longer counts as loaded, although the ad stays in
            // currentAds.
            override fun onAdDisplayed(ad: MaxAd) {
                // Clean load.
                updateLoadState(metaPlacement, loadingPlacementKey, null)

                // Notify shown.
                listener?.onInterstitialShown(metaPlacement)

                // Performance tracker.
                performanceTrackingManager.onAdDisplayed(MaxAdEventListener.AdFormat.INTERSTITIAL, mediationPlacement, ad)
            }

            override fun onAdHidden(ad: MaxAd) {
                // Notify dismissed.
                listener?.onInterstitialDismissed(metaPlacement)
            }

            override fun onAdLoadFailed(id: String, error: MaxError) {
                // Ignores callbacks from an ad that has since been replaced for this key, so a
                // stale failure cannot clear or retry a newer load.
                if (currentAds[loadingPlacementKey] !== interstitialAd) return
                log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                log("onAdFailedToLoad. waterfall: ${error.waterfall}")
                updateLoadState(metaPlacement, loadingPlacementKey, null)
                listener?.onInterstitialFailed()

                // Performance tracker.
                performanceTrackingManager.onAdLoadFailed(MaxAdEventListener.AdFormat.INTERSTITIAL, id, error)

                // Retry.
                val retryAttempt = if (retryCounts.containsKey(id)) { retryCounts.getValue(id) + 1 } else { 1L }

                // Counts are kept per failing ad unit id. Failures 1 to 14 schedule a retry; the
                // 15th resets the count to 0 and stops retrying.
                if (retryAttempt >= 15) {
                    retryCounts[id] = 0
                    return
                }

                retryCounts[id] = retryAttempt

                // The exponent is capped at 6. For example, attempt 1 waits 2 s, attempt 3 waits 8
                // s, and attempt 6 or later waits 64 s.
                val limitedRetryAttempt = min(6L, retryAttempt)
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(limitedRetryAttempt.toDouble()).toLong())

                // The handler runs on the callback thread's Looper; the non-null assertion throws
                // if that thread has none.
                val looper = Looper.myLooper()!!
                val handler = Handler(looper)
                // The identity check runs again when the delay ends, so a newer loadInterstitial
                // for this key silently cancels the pending retry.
                handler.postDelayed(Runnable { if (currentAds[loadingPlacementKey] === interstitialAd) loadAd(interstitialAd) }, delayMillis)
            }

            override fun onAdLoaded(ad: MaxAd) {
                // Stale loads are dropped, so only the newest ad for a key can become the one that
                // showInterstitial uses.
                if (currentAds[loadingPlacementKey] !== interstitialAd) return
                log("onAdLoaded. $ad")
                retryCounts[mediationPlacement] = 0 // Cancel retries.
                updateLoadState(metaPlacement, loadingPlacementKey, interstitialAd)

                // Post event.
                performanceTrackingManager.onAdLoaded(MaxAdEventListener.AdFormat.INTERSTITIAL, mediationPlacement, ad)
            }
        })

        // The load starts only when the AdLoader calls InterstitialLoadCallback.onLoaded. The
        // method returns true no matter what happens to the load.
        adNetworkInterceptorManager.loadAd(interstitialAd, InterstitialLoadCallback(interstitialAd))
        return true
    }

    /**
     * Gives the same answer as isInterstitialLoaded, because loadedAds only ever holds non-null
     * ads.
     */
    override fun loadingPlacementsContainsKey(loadingPlacementKey: String?) = loadedAds.containsKey(loadingPlacementKey)

    /**
     * If ads is not ready it is a fail.
     */
    override fun showInterstitial(activity: Activity, loadingPlacementKey: String, mediationPlacement: String): Boolean {
        // The ad comes from loadedAds, so an ad that is already shown, failed or replaced is never
        // played.
        val interstitialAd = loadedAds[loadingPlacementKey]

        if (interstitialAd == null) {
            log("showInterstitial. Fail because no interstitialAd")
            return false
        }

        if (!interstitialAd.isReady) {
            log("showInterstitial. Fail because interstitial is not ready")
            return false
        }

        // The revenue listener is attached only when the ad is shown, so revenue is tracked under
        // the ad's own adUnitId only for ads shown through this method.
        interstitialAd.setRevenueListener { maxAd -> trackImpression(interstitialAd, maxAd) }
        interstitialAd.showAd()
        return true
    }

    /**
     * Both activity lifecycle hooks are no-ops; ads are not created or destroyed when an activity
     * starts or ends.
     */
    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
