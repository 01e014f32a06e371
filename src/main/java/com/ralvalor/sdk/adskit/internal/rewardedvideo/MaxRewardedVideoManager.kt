/*
 * Loads and shows rewarded ads per placement, keeping each loaded ad in a map keyed by meta
 * placement until it is shown. An ActivityTracker registered at construction holds a weak
 * reference to the resumed Activity. Loads need that Activity and are refused while an ad is on
 * screen. Each load attaches a listener that stores successes, notifies the wrapper listener and
 * tracker, and retries failures with exponential backoff. The first loadAd call is made through
 * the AdLoader via RewardedAdLoadCallback. showRewardedVideo takes a ready ad out of the map,
 * installs a revenue listener that feeds impression data, and shows the ad.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader
import dalnonix.ImpressionDataSource
import dalnonix.MaxAdEventListener
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class MaxRewardedVideoManager(
    private val adsPerformanceTrackingManager: MaxAdEventListener,
    application: Application,
    private val ilrdManager: ImpressionDataSource,
    private val adNetworkInterceptorManager: AdLoader
) : AdsKitWrapper.RewardedVideoManagerWrapper {
    object RewardedVideoLogger {
        fun log(message: String) {
            Log.e("AdsKit", "RewardVideo. $message")
        }
    }

    /**
     * Pairs the loaded ad with the placement it was loaded for, so hasRewardedVideo can search by
     * placement even though the map is keyed by meta placement.
     */
    data class RewardedAdContainer(
        val placement: String,
        val metaPlacement: String,
        val rewardedAd: MaxRewardedAd
    )

    /**
     * Holds ads whose onAdLoaded has run and that have not since been shown or failed; one entry
     * per meta placement, and a later load overwrites it.
     */
    private val metaPlacementToRewardedAdContainer = HashMap<String, RewardedAdContainer>()
    /**
     * Consecutive load-failure counts: onAdLoaded resets the entry keyed by placement, while
     * onAdLoadFailed updates the entry keyed by the reported ad unit id.
     */
    private val failureCounts = HashMap<String, Long>()
    /**
     * Set when an ad is displayed and cleared when it is hidden; loadRewardedVideo refuses to load
     * while it is true.
     */
    private var isDisplayingAd: Boolean = false

    private var listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener? = null

    /**
     * Weak, so a finished Activity can still be collected; it is empty while no Activity is
     * resumed.
     */
    private var foregroundActivity = WeakReference<Activity>(null)

    init {
        // The tracker only learns of Activities resumed after this registration, so loads fail
        // until one resumes.
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    // ***********************************************************
    // *** ACTIVITY CREATION / DESTRUCTION
    // ***********************************************************

    override fun onActivityCreated(activity: Activity) {}
    /**
     * Both interface hooks do nothing; foreground tracking is handled by ActivityTracker instead.
     */
    override fun onActivityDestroyed(activity: Activity) {}

    // ***********************************************************
    // *** INNER CLASS
    // ***********************************************************

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = WeakReference(activity)
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

        override fun onActivityPaused(activity: Activity) {
            // The reference is cleared only when the paused Activity is the stored one; pausing
            // any other Activity leaves it unchanged.
            if (foregroundActivity.get() == activity) {
                foregroundActivity = WeakReference(null)
            }
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    // ***********************************************************
    // *** CHECK
    // ***********************************************************

    override fun hasRewardedVideo(placement: String): Boolean {
        // Scans every loaded ad; returns true if any meta placement holds an ad loaded for this
        // placement.
        return metaPlacementToRewardedAdContainer
            .values
            .any { it.placement == placement }
    }

    // ***********************************************************
    // *** LOAD
    // ***********************************************************

    override fun loadRewardedVideo(
        placement: String,
        metaPlacement: String,
        shouldForceReload: Boolean
    ): Boolean {
        val activity = foregroundActivity.get()

        // In either refusal case, the fixed code -5601 or -23 goes to the listener and false is
        // returned without creating an ad.
        when {
            activity == null -> {
                RewardedVideoLogger.log("The foreground activity is null - cannot load")
                listener?.onRewardedVideoLoadFailure(placement, -5601)
                return false
            }
            isDisplayingAd -> {
                RewardedVideoLogger.log("An RV is still displayed - cannot load")
                listener?.onRewardedVideoLoadFailure(placement, -23)
                return false
            }
            else -> {
                // Skip.
            }
        }

        activity.run {
            val rewardedAd = MaxRewardedAd.getInstance(placement, this)
            rewardedAd.setListener(object : MaxRewardedAdListener {
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    RewardedVideoLogger.log("onAdFailedToShowFullScreenContent. $error")
                    // A display failure triggers an immediate reload of the same ad instance.
                    reloadAd(rewardedAd)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    // Remains true until onAdHidden, which blocks new loads while the ad is on
                    // screen.
                    isDisplayingAd = true
                    adsPerformanceTrackingManager.onAdDisplayed(
                        MaxAdEventListener.AdFormat.REWARDED,
                        placement,
                        ad
                    )
                }

                override fun onAdHidden(ad: MaxAd) {
                    isDisplayingAd = false
                }

                override fun onAdClicked(ad: MaxAd) {
                }

                private fun reloadAd(ad: MaxRewardedAd) {
                    ad.loadAd()
                }

                override fun onRewardedVideoStarted(ad: MaxAd) {
                    // Skip.
                }

                override fun onRewardedVideoCompleted(ad: MaxAd) {
                    // Skip.
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    // Completion is signalled on the reward, as a one-element set containing this
                    // load's placement.
                    listener?.onRewardedVideoCompleted(setOf(placement))
                }

                override fun onAdLoaded(ad: MaxAd) {
                    // This is the only place entries are added to the map, so showRewardedVideo
                    // only ever sees ads that have actually loaded.
                    failureCounts[placement] = 0
                    metaPlacementToRewardedAdContainer[metaPlacement] = RewardedAdContainer(
                        placement = placement,
                        metaPlacement = metaPlacement,
                        rewardedAd = rewardedAd
                    )
                    listener?.onRewardedVideoLoadSuccess(placement)

                    adsPerformanceTrackingManager.onAdLoaded(
                        MaxAdEventListener.AdFormat.REWARDED,
                        placement,
                        ad
                    )
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    RewardedVideoLogger.log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                    RewardedVideoLogger.log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                    RewardedVideoLogger.log("onAdFailedToLoad. waterfall: ${error.waterfall}")

                    // Drops any earlier loaded ad for this meta placement, so it counts as
                    // unavailable after a failure.
                    metaPlacementToRewardedAdContainer.remove(metaPlacement)
                    listener?.onRewardedVideoLoadFailure(placement, error.code)

                    adsPerformanceTrackingManager.onAdLoadFailed(
                        MaxAdEventListener.AdFormat.REWARDED,
                        adUnitId,
                        error
                    )
                    // Count consecutive load failures for this ad unit
                    val retryAttempt = failureCounts.getOrElse(adUnitId) { 0 } + 1

                    // On the 15th consecutive failure the count resets to 0 and no retry is
                    // scheduled; the next failure starts the backoff again at 2 seconds.
                    if (retryAttempt >= 15) {
                        // Failed to load ad 15 times - condition enforcing maximum number of consecutive retries
                        failureCounts[adUnitId] = 0
                        return
                    }

                    failureCounts[adUnitId] = retryAttempt

                    // Retry rewarded ad load with an exponentially higher delay
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.toDouble().pow(min(6L, retryAttempt).toDouble()).toLong())
                    // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2000 ms, attempt 3
                    // waits 8000 ms, and attempts 6 through 14 each wait 64000 ms. The !! throws
                    // if the calling thread has no looper.
                    Handler(Looper.myLooper()!!).postDelayed(
                        {
                            // Retries call loadAd directly instead of going through the AdLoader
                            // used for the first load.
                            reloadAd(rewardedAd)
                        },
                        delayMillis
                    )
                }
            })
            // The first load is delegated to the AdLoader; RewardedAdLoadCallback calls loadAd on
            // this ad once the AdLoader reports onLoaded.
            adNetworkInterceptorManager.loadAd(rewardedAd, RewardedAdLoadCallback(rewardedAd))

            // True means only that a load was started; whether an ad is ready arrives later
            // through the listener.
            return true
        }
    }

    // ***********************************************************
    // *** LISTENER
    // ***********************************************************

    override fun setListener(listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener) {
        // Replaces any earlier listener; callbacks read the field when they fire, so loads already
        // in progress report to the new listener.
        this.listener = listener
    }

    // ***********************************************************
    // *** SHOW
    // ***********************************************************

    override fun showRewardedVideo(placement: String, metaPlacement: String): Boolean {
        // Check if ad is ready/ was already loaded
        when {
            // Both failure branches only log, then fall through to return false.
            !metaPlacementToRewardedAdContainer.containsKey(metaPlacement) -> RewardedVideoLogger.log(
                "showRewardedVideo. Fail because no rewardedAdContainer"
            )

            // Because of the == false comparison, this branch runs only when a container exists
            // and its ad reports not ready.
            metaPlacementToRewardedAdContainer[metaPlacement]?.rewardedAd?.isReady == false -> RewardedVideoLogger.log(
                "showRewardedVideo. Fail because reward ad not ready"
            )

            else -> {
                val rewardedAdContainer =
                    metaPlacementToRewardedAdContainer[metaPlacement]?.rewardedAd

                // Removed before showing, so the same loaded ad cannot be shown twice and
                // hasRewardedVideo no longer counts it; a new load is needed.
                metaPlacementToRewardedAdContainer.remove(metaPlacement)

                rewardedAdContainer?.run {
                    // Inside run, adUnitId refers to the rewarded ad's own property. The revenue
                    // listener is installed at show time, just before showAd.
                    setRevenueListener { ad ->
                        val ilrdData = ILRDEventImpressionDataMediationMax(
                            ILRDEventImpressionData.AdType.REWARDED,
                            ad.revenuePrecision,
                            ad.revenue,
                            ad.adUnitId,
                            ad.format.label,
                            ad.networkName
                        )

                        ilrdManager.onImpressionData(ilrdData)

                        adsPerformanceTrackingManager.onAdRevenuePaid(MaxAdEventListener.AdFormat.REWARDED, adUnitId, ad, ilrdData)
                    }

                    showAd()
                }
                // Sent immediately after showAd is called, before any display callback arrives.
                listener?.onRewardedVideoStarted(placement)
                return true
            }
        }

        return false
    }
}
