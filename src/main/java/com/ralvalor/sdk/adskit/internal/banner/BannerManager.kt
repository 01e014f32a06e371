/*
 * Builds banner ad views from the MAX mediation library, sized to the adaptive banner height for
 * the current screen width, and wraps each one in a MaxBannerContainer. createBannerContainerView
 * is the entry point: it creates the view, attaches a listener that forwards load, load-failure
 * and display events to the performance tracker, and attaches a revenue listener that builds
 * impression data for the ILRD manager and the tracker. Loading is not started directly.
 * MaxBannerContainer.loadAd hands the view to the AdLoader, and the view only calls loadAd when
 * the AdLoader invokes BannerLoadCallback.onLoaded.
 */
package com.ralvalor.sdk.adskit.internal.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ralvalor.sdk.adskit.AdsKitWrapper.BannerManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader.AdLoadCallback
import dalnonix.AdaptiveBannerView
import dalnonix.ImpressionDataSource
import dalnonix.MaxAdEventListener

internal class BannerManager(
    private val performanceTrackingManager: MaxAdEventListener,
    private val ilrdManager: ImpressionDataSource,
    private val adNetworkInterceptorManager: AdLoader
) : BannerManagerWrapper {

    companion object {
        private fun log(s: String) {
            Log.e("AdsKit", "Banner. $s")
        }
    }

    /**
     * Uses the Activity's own window manager when one is available and otherwise the system window
     * service, then converts the display width from pixels to dp; for example, 1080 px at density
     * 3.0 gives 360 dp.
     */
    private fun getScreenWidthDp(context: Context) : Int {
        val windowManager = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        val display = windowManager.defaultDisplay;
        val outMetrics = DisplayMetrics ();
        display.getMetrics(outMetrics);

        val dpWidth  = outMetrics.widthPixels;
        return AppLovinSdkUtils.pxToDp(context, dpWidth);
    }

    private fun createAdView(
        context: Context,
        key: String,
        gravity: Int
    ) : MaxAdView {
        val adView = AdaptiveBannerView(key, context)
        // Centering is always added on top of the caller's gravity, so Gravity.BOTTOM becomes
        // BOTTOM or CENTER_HORIZONTAL.
        adView.gravity = gravity or Gravity.CENTER_HORIZONTAL

        // The view is given the same adaptive height that getBannerHeightPx reports, so the space
        // it takes matches the size requested below, while its width fills the parent.
        val heightPx = getBannerHeightPx(context)
        adView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            heightPx
        )

        // Asks MAX for an adaptive banner, which agrees with the adaptive height set above.
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(Color.TRANSPARENT)
        return adView
    }

    private fun createAdListener(): MaxAdViewAdListener {
        return object : MaxAdViewAdListener {
            /**
             * Click, collapse, display-failure, expand and hide events are ignored for banners.
             */
            override fun onAdClicked(ad: MaxAd?) {}

            override fun onAdCollapsed(ad: MaxAd?) {}

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}

            override fun onAdDisplayed(ad: MaxAd) {
                val id = ad.adUnitId
                performanceTrackingManager.onAdDisplayed(MaxAdEventListener.AdFormat.BANNER, id, ad)
            }

            override fun onAdExpanded(ad: MaxAd?) {
            }

            override fun onAdHidden(ad: MaxAd?) {
            }

            /**
             * Logs the MAX error, the mediated network's own error and the waterfall before
             * reporting the failure. Nothing here schedules another load.
             */
            override fun onAdLoadFailed(id: String, error: MaxError) {
                log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                log("onAdFailedToLoad. waterfall: ${error.waterfall}")
                performanceTrackingManager.onAdLoadFailed(MaxAdEventListener.AdFormat.BANNER, id, error)
            }

            override fun onAdLoaded(ad: MaxAd) {
                val id = ad.adUnitId
                performanceTrackingManager.onAdLoaded(MaxAdEventListener.AdFormat.BANNER, id, ad)
            }
        }
    }

    /**
     * Revenue is reported under the placement key passed at creation, while the load and display
     * events above use the ad's adUnitId.
     */
    private fun trackImpression(key: String, maxAd: MaxAd) {
        val impressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.BANNER,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName,
        )
        ilrdManager.onImpressionData(impressionData)
        performanceTrackingManager.onAdRevenuePaid(MaxAdEventListener.AdFormat.BANNER, key, maxAd, impressionData)
    }

    override fun createBannerContainerView(
        context: Context,
        placement: String,
        metaPlacement: String,
        enabled: Boolean,
        gravity: Int
    ) : Banner {
        val adView = createAdView(context, placement, gravity)
        adView.setListener(createAdListener())
        // The placement is captured here so every revenue event from this view is tracked under
        // it.
        adView.setRevenueListener { maxAd -> trackImpression(placement, maxAd) }
        return MaxBannerContainer(adView, this)
    }

    override fun getBannerHeightPx(context: Context): Int {
        val screenWidthDp = getScreenWidthDp(context)
        // The adaptive height is computed in dp from the screen width in dp, then converted back
        // to pixels for layout params.
        return AppLovinSdkUtils.dpToPx(context, MaxAdFormat.BANNER.getAdaptiveSize(screenWidthDp, context).height)
    }

    class MaxBannerContainer(
        private val view: MaxAdView,
        private val bannerManager: BannerManager,
    ) : Banner {
        /**
         * Bridges the AdLoader to the view: the actual MAX request starts only when the AdLoader
         * calls onLoaded.
         */
        class BannerLoadCallback(private val view: MaxAdView) : AdLoadCallback {
            override fun onLoaded() {
                view.loadAd()
            }
        }

        /**
         * The view is destroyed first and then detached. Detaching happens only when it has a
         * ViewGroup parent, so calling this on an unattached view only destroys it.
         */
        override fun destroy() {
            view.destroy()
            val parent = view.parent ?: return
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }

        override fun getView(): View {
            return view
        }

        /**
         * Routes through the AdLoader held by the owning BannerManager rather than calling
         * view.loadAd directly.
         */
        override fun loadAd() {
            bannerManager.adNetworkInterceptorManager.loadAd(view, BannerLoadCallback(view))
        }

    }
}
