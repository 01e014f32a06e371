/*
 * Loads one native ad through a MaxNativeAdLoader into a container supplied by the caller. It
 * builds the ad view from the layout and view ids in a CustomNativeAdViewBinder. Load, click,
 * expiry and failure callbacks go to a single registered listener. loadNativeAd needs both a
 * container and a binder: it tears down any previous loader and view, starts a new load, then
 * reports an event through InternalEventBridge. When the load completes, the ad view replaces
 * whatever the container held. Each paid impression becomes one impression record, which is sent
 * to the impression data source and to the performance tracker.
 */
package com.ralvalor.sdk.adskit.internal.nativenad

import android.app.Application
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import dalnonix.ImpressionDataSource
import dalnonix.MaxAdEventListener

internal class MaxNativeAdWrapper(
    private val application: Application,
    private val adsPerformanceTrackingManager: MaxAdEventListener,
    private val ilrdManager: ImpressionDataSource,
    private val metaPlacement: String,
    private val mediationPlacement: String
) : AdsKitWrapper.CustomNativeAdWrapper {

    /**
     * Set by loadNativeAd and cleared by destroyNativeAd; the loaded callback reads it at that
     * moment to decide where the ad view goes.
     */
    private var adContainer: ViewGroup? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAdView: MaxNativeAdView? = null
    private var listener: AdsKitWrapper.CustomNativeAdWrapper.Listener? = null

    // ***********************************************************
    // *** INIT OBJECTS FOR AD
    // ***********************************************************

    private fun createRevenueListener(): MaxAdRevenueListener {
        // A single impression record is built per paid impression and passed to both consumers
        // below, so they receive identical values.
        return MaxAdRevenueListener { ad ->
            val ilrdData = ILRDEventImpressionDataMediationMax(
                ILRDEventImpressionData.AdType.NATIVE,
                ad.revenuePrecision,
                ad.revenue,
                ad.adUnitId,
                ad.format.label,
                ad.networkName
            )

            ilrdManager.onImpressionData(ilrdData)

            adsPerformanceTrackingManager.onAdRevenuePaid(
                MaxAdEventListener.AdFormat.NATIVE,
                ad.adUnitId,
                ad,
                ilrdData
            )
        }
    }

    private fun buildNativeAdView(customBinder: CustomNativeAdViewBinder): MaxNativeAdView {
        // Each setter maps one view id in the custom layout to the slot the SDK fills; the layout
        // itself comes from customBinder.nativeLayout.
        val nativeAdViewBinder = MaxNativeAdViewBinder.Builder(customBinder.nativeLayout)
            .setTitleTextViewId(customBinder.titleTextView)
            .setBodyTextViewId(customBinder.bodyTextView)
            .setStarRatingContentViewGroupId(customBinder.starRatingContentView)
            .setAdvertiserTextViewId(customBinder.advertiserTextView)
            .setIconImageViewId(customBinder.iconImageView)
            .setMediaContentViewGroupId(customBinder.mediaContentView)
            .setOptionsContentViewGroupId(customBinder.optionsContentView)
            .setCallToActionButtonId(customBinder.callToActionView)
            .build()

        // Built with the application's base context rather than an Activity context.
        return MaxNativeAdView(nativeAdViewBinder, application.baseContext)
    }

    /**
     * metaPlacementPayload is captured when the listener is created, so onNativeAdLoaded reports
     * the meta placement that was in effect for that load.
     */
    private fun createNativeAdListener(metaPlacementPayload: String): MaxNativeAdListener {
        return object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)

                // The listener field is read when the callback fires, so a listener removed after
                // the load started receives nothing.
                listener?.onNativeAdClicked()
            }

            override fun onNativeAdExpired(ad: MaxAd) {
                super.onNativeAdExpired(ad)

                listener?.onNativeAdExpired()
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                super.onNativeAdLoadFailed(adUnitId, error)

                // The wrapper's listener is told first; the failure then goes to performance
                // tracking with the ad unit id the SDK reports.
                listener?.onNativeAdLoadFailed()

                adsPerformanceTrackingManager.onAdLoadFailed(
                    MaxAdEventListener.AdFormat.NATIVE,
                    adUnitId,
                    error
                )
            }

            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                super.onNativeAdLoaded(nativeAdView, ad)

                listener?.onNativeAdLoaded(metaPlacementPayload)

                // If destroyNativeAd ran before the load finished, adContainer is null and nothing
                // is attached; otherwise old children are cleared so only the new ad remains.
                adContainer?.run {
                    removeAllViews()
                    // This is the callback's nativeAdView parameter, which shadows the field; a
                    // null value leaves the container empty.
                    nativeAdView?.let {
                        addView(it)
                    }
                }

                adsPerformanceTrackingManager.onAdLoaded(
                    MaxAdEventListener.AdFormat.NATIVE,
                    ad.adUnitId,
                    ad
                )
            }
        }
    }

    // ***********************************************************
    // *** CustomNativeAdWrapper
    // ***********************************************************

    override fun destroyNativeAd() {
        // The loader is destroyed and the view recycled, then all three references are dropped so
        // a late loaded callback finds no container.
        nativeAdLoader?.destroy()
        nativeAdView?.recycle()
        nativeAdLoader = null
        nativeAdView = null
        adContainer = null
    }

    override fun loadNativeAd(adContainer: ViewGroup?, binder: CustomNativeAdViewBinder?) {
        // Both arguments are nullable in the interface but required here; a null one throws before
        // any existing ad is torn down.
        if (adContainer == null) {
            throw IllegalStateException("View group cannot be null")
        }

        if (binder == null) {
            throw IllegalStateException("Binder cannot be null")
        }

        // Repeated calls replace the previous ad: the old loader is destroyed and the old view
        // recycled before new ones are created.
        nativeAdLoader?.destroy()
        nativeAdView?.recycle()

        this.adContainer = adContainer

        val nativeAdView = buildNativeAdView(binder)
        this.nativeAdView = nativeAdView

        // Create a new ad loader for this `adUnitId`
        val nativeAdLoader = MaxNativeAdLoader(mediationPlacement, application.baseContext)
        nativeAdLoader.setNativeAdListener(createNativeAdListener(metaPlacement))
        nativeAdLoader.setRevenueListener(createRevenueListener())

        // The prepared view is passed to loadAd; onNativeAdLoaded later receives it and attaches
        // it to the container.
        nativeAdLoader.loadAd(nativeAdView)

        // Keep a reference
        this.nativeAdLoader = nativeAdLoader

        // Reported after the load is started, with the fixed code 3001, the meta placement, the
        // current mediation id and the mediation placement.
        InternalEventBridge.reportNativeAdEvent(
            NativeAdEventMediation(
                3001,
                metaPlacement,
                AdsKit.getMediation().mediationId,
                mediationPlacement
            )
        )
    }

    override fun removeListener(listener: AdsKitWrapper.CustomNativeAdWrapper.Listener) {
        // The field is cleared only when the same listener that was set is passed in; any other
        // listener is ignored.
        if (this.listener == listener) {
            this.listener = null
        }
    }

    override fun setListener(listener: AdsKitWrapper.CustomNativeAdWrapper.Listener) {
        // Only one listener may be registered at a time: call removeListener with the current one
        // before setting another, otherwise this throws.
        if (this.listener != null) {
            throw IllegalStateException("A listener is already set.")
        }

        this.listener = listener
    }
}
