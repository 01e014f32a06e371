package com.ralvalor.sdk.adskit.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.R
import com.ralvalor.sdk.adskit.internal.banner.Banner

import prirodor.BannerManager
import prirodor.BannerManagerHolder

/**
 * Container of the Banner ad.
 *
 * When you want to display a banner ad, insert the [BannerContainer] view in your xml layout.
 * You can change the gravity of the view of the banner ad with the `ads_kit_banner_gravity_vertical` attribute.
 * Then, call the [setMetaPlacement](setMetaPlacement) method to setup the placement name of the banner ad and
 * the [showBanner](showBanner) method to show the ad for real.
 *
 * When your activity or your fragment containing this view is destroyed, call the [destroy](destroy)
 * method to dispose the banner ad.
 *
 * @param context The Context of your current Activity or Fragment.
 * @param attrs A collection of attributes, like `ads_kit_banner_gravity_vertical` property.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style
 * resource that supplies default values for the view. Can be 0 to not look for defaults.
 */
class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var metaPlacement: String? = null

    private var banner: Banner? = null

    /**
     * The manager holder is looked up on first use, not when the view is inflated.
     */
    private val bannerManager: BannerManager by lazy {
        BannerManagerHolder.getInstance()
    }

    private val bannerGravityVertical: Int

    init {
        // Attributes are read once. The vertical gravity defaults to BOTTOM, and the typed array
        // is recycled right after.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BannerContainer)
        bannerGravityVertical = typedArray.getInt(
            R.styleable.BannerContainer_ads_kit_banner_gravity_vertical,
            Gravity.BOTTOM
        )
        typedArray.recycle()
    }

    /**
     * Creates the banner at most once per placement and reuses it after that. Throws
     * IllegalStateException if setMetaPlacement was never called or destroy() cleared it.
     */
    private fun getBannerFromShowBanner(): Banner {
        banner?.let { return it }
        val safeMetaPlacement = metaPlacement
            ?: throw IllegalStateException("You must call setMetaPlacement() first")

        val mediationPlacement = bannerManager.getMediationPlacement(safeMetaPlacement)
        val newBanner = bannerManager.createBanner(
            context,
            safeMetaPlacement,
            mediationPlacement,
            bannerGravityVertical
        )
        banner = newBanner

        addView(newBanner.view)
        return newBanner
    }

    private fun isBannerVisible(): Boolean {
        return banner?.view?.visibility == VISIBLE
    }

    fun destroy() {
        banner?.destroy()
        banner = null
        metaPlacement = null
    }

    /**
     * Hide the Banner ad.
     */
    fun hideBanner() {
        val bannerView = banner?.view ?: return
        bannerView.visibility = INVISIBLE
    }

    /**
     * Setup the meta placement on the ad.
     *
     * Destroy and reset the Banner ad when changing the meta placement.
     *
     * @param metaPlacement The name of the placement of your Banner.
     */
    fun setMetaPlacement(metaPlacement: String) {
        // Setting the same placement again does nothing, so the current banner and its loaded ad
        // are kept.
        if (this.metaPlacement == metaPlacement) return

        // Visibility must be read before the old banner is destroyed, because isBannerVisible
        // reads the banner field.
        val wasVisible = isBannerVisible()
        val previousBanner = banner

        this.metaPlacement = metaPlacement
        if (previousBanner != null) {
            previousBanner.destroy()
            banner = null

            // Rebuilds right away only when the old banner was visible. Otherwise the new banner
            // is created on the next showBanner call.
            if (wasVisible) showBanner()
        }
    }

    /**
     * Display the Banner ad.
     */
    fun showBanner() {
        // Throws unless the status is exactly INITIALIZED_5. Any earlier state counts as not
        // ready.
        val initializationStatus = AdsKit.getInitializationStatus()
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZED_5) {
            throw IllegalStateException(
                "AdsKit must be initialized. initializationStatus: $initializationStatus"
            )
        }

        val banner = getBannerFromShowBanner()
        // The view is made visible before loading, so a later setMetaPlacement treats this banner
        // as visible.
        banner.view.visibility = VISIBLE
        banner.loadAd()
    }

}
