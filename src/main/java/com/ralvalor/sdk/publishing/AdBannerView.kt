/*
 * Wraps a BannerContainer in a FrameLayout and allows the banner to be shown only once Mwm is
 * initialized. show and hide throw IllegalStateException until Mwm.getInitializationStatus()
 * reports INITIALIZED, and show also sets the container's placement the first time it can. While
 * the view is attached outside edit mode, a registered listener repeats that placement step on
 * each status change, so whichever path comes first after initialization sets the placement.
 */
package com.ralvalor.sdk.publishing

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.sdk.adskit.banner.BannerContainer

/**
 * Allows you to display a Max mediation banner ad, in a dynamic way using `show()`/`hide()` method
 * on it.
 */
class AdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built with the same attributes as this view and added as a child in init.
     */
    private val bannerContainer = BannerContainer(context, attrs, defStyleAttr)
    private var placementHasBeenSet = false

    init {
        addView(bannerContainer)
    }

    /**
     * Kept in a field so that the instance given to addListener is the same one later given to
     * removeListener.
     */
    private val mwmListener = createMwmListener()

    /**
     * Hide the banner
     */
    fun hide() {
        checkInitialized()
        bannerContainer.hideBanner()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode.not()) {
            Mwm.addListener(listener = mwmListener)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode.not()) {
            Mwm.removeListener(listener = mwmListener)
        }
    }

    /**
     * Show the banner.
     */
    fun show() {
        checkInitialized()
        setPlacementIfNeeded()
        bannerContainer.showBanner()
    }

    // region Private

    private fun checkInitialized() {
        val status = Mwm.getInitializationStatus()
        if (status != InitializationStatus.INITIALIZED) {
            throw IllegalStateException(
                "Mwm not initialized. Current Mwm.getInitializationStatus(): $status"
            )
        }
    }

    private fun createMwmListener() = object : Listener() {
        override fun onInitializationStatusChanged() {
            super.onInitializationStatusChanged()
            setPlacementIfNeeded()
        }
    }

    private fun setPlacementIfNeeded() {
        // This flag limits setMetaPlacement to one call per view, although both show and the
        // listener reach this point.
        if (placementHasBeenSet) {
            return
        }
        if (Mwm.getInitializationStatus() != InitializationStatus.INITIALIZED) {
            return
        }
        bannerContainer.setMetaPlacement("max_mediation")
        placementHasBeenSet = true
    }

    // endregion
}
