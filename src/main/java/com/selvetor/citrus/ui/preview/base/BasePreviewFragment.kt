/*
 * Base screen for image previews. It sizes an interactive image to the screen height left after
 * the banner, the bottom margin and the action bar, and asks the view model to build a preview at
 * that size. It then reacts to view model flows for errors, progress, images, preview mode and
 * completion. Both the back button and system back open a discard popup. The fragment also listens
 * to its banner ad's events.
 */
package com.selvetor.citrus.ui.preview.base

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenu
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.ViewLoadingPreviewBinding
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.interactiveimage.InteractiveImage
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.Progress
import com.selvetor.citrus.ui.subscription.SubscriptionDialogFragment

/**
 * Subclasses supply the view model and the views from their binding. Every use goes through a safe
 * call, so a null view only skips that step.
 */
abstract class BasePreviewFragment<VB : ViewBinding> : BaseFragment<VB>(), MaxAdListener, MaxAdViewAdListener {

    abstract val viewModel: BasePreviewViewModel

    abstract val root: ConstraintLayout?
    abstract val title: TextView?
    abstract val shadow: View?

    abstract val image: InteractiveImage?

    abstract val viewLoadingPreview: ViewLoadingPreviewBinding?

    abstract val buttonBack: ImageView?
    abstract val buttonNext: ImageView?

    abstract val anchorForBackPopup: View?

    private val subscriptionDialogFragment: SubscriptionDialogFragment by lazy { SubscriptionDialogFragment() }

    /**
     * Holds the popup that is showing, so opening another one first dismisses it.
     */
    private var backPopup: MaterialPopupMenu? = null

    /**
     * Assigned in createBannerAd during onCreateView. Calling layoutBanner before that throws
     * because it is uninitialized.
     */
    private lateinit var bannerAd: MaxAdView
    private var bannerView: MaxAdView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the full display width and the height left after the chrome, so the image and the
        // view model work with the same size.
        val previewSize = Size(resources.displayMetrics.widthPixels, imageHeight)

        viewModel.showPreview(previewSize)

        image?.setWidthHeight(previewSize.width, previewSize.height)

        // Back press opens the discard popup instead of leaving the screen
        lifecycleActivity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            OnBackPressedCallback { showBackPopup() })
    }

    override fun subscribeToViewModel() {
        collect(viewModel.error, ::showToast)
        // Progress updates are applied only while the fragment is at least RESUMED.
        collect(viewModel.progress, ::showProgress, minState = Lifecycle.State.RESUMED)
        collect(viewModel.previewImage, ::showInteractiveImage)
        collect(viewModel.previewImageMode, ::previewModeChanged)
        collect(viewModel.processingDone, ::onProcessingDone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Each tap shows the same lazily created subscription dialog instance.
        viewLoadingPreview?.speedUpButton?.setOnClickListener { showDialog(subscriptionDialogFragment) }

        // The shadow is shown here and hidden by the popup's dismiss listener. System back opens
        // the popup without showing it.
        buttonBack?.setOnClickListener {
            shadow?.visibility = View.VISIBLE
            showBackPopup()
        }

        createBannerAd()
        return binding?.root
    }

    /**
     * The default passes bannerAd to the builder. An override that never calls the builder leaves
     * the banner unplaced and bannerView null.
     */
    open fun layoutBanner(adViewBuilder: (MaxAdView) -> Unit) {
        bannerAd.also { adViewBuilder(it) }
    }

    private fun createBannerAd() {
        bannerAd = MaxAdView(
            getString(R.string.key_applovin_ad_banner),
            lifecycleActivity,
        )

        bannerAd.setListener(this)

        // Gets an id so that ConstraintSet can refer to it, and is added at index 0 so the other
        // children stay above it.
        layoutBanner { view ->

            view.id = View.generateViewId()
            root?.addView(view, 0)

            // Place the banner below the title
            ConstraintSet().apply {
                // Cloning copies the root's current constraints, including those of the new view,
                // so applyTo changes only the banner's top link.
                clone(root)
                connect(view.id, ConstraintSet.TOP, title?.id ?: ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    resources.getDimensionPixelOffset(R.dimen.banner_margin_top))
                view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.main2))
                applyTo(root)
            }

            bannerView = view

            if (viewModel.showBanner) {
            }
        }
    }

    /**
     * A null value leaves the screen as it is. Any non-null value, false included, hides the
     * loading overlay, shows the next button and unlocks moving and scaling.
     */
    open fun onProcessingDone(isDone: Boolean?) {

        isDone?.also {

            viewLoadingPreview?.root?.visibility = View.GONE

            buttonNext?.visibility = View.VISIBLE

            image?.setEnableMove(true)
            image?.setEnableScale(true)
        }
    }

    private fun showBackPopup() {

        // Any earlier popup is closed first so that only one is open at a time.
        backPopup?.dismiss()

        // Nothing opens without an anchor. If binding is null, createBackPopup returns null and
        // backPopup is cleared.
        anchorForBackPopup?.let { anchor ->
            backPopup = createBackPopup()
                ?.apply { show(requireContext(), anchor) }
                ?.apply {

                    // Runs however the popup closes, so the shadow is hidden in every case.
                    setOnDismissListener {
                        shadow?.visibility = View.GONE
                    }
                }
        }
    }

    /**
     * A non-null message id shows a toast and then navigates back through the view model. A null
     * id is ignored.
     */
    private fun showToast(text: Int?) {

        text?.also {

            toast(it)
            viewModel.back()
        }
    }

    /**
     * Returns null when binding is null. Otherwise it builds a dark menu with one custom discard
     * item.
     */
    private fun createBackPopup() = binding?.let {

        popupMenu {

            style = R.style.Widget_MPM_Menu_Dark_CustomBackground

            section {

                customItem {

                    layoutResId = R.layout.popup_item_back_discard

                    // The image is destroyed before viewModel.back() is called.
                    callback = {

                        image?.destroy()

                        viewModel.back()
                    }
                }
            }
        }
    }

    fun showInteractiveImage(imageContent: ImageContent?) {

        imageContent?.also {

            // Both bitmaps must be non-null and not recycled. If either check fails, the image is
            // left untouched and keeps its current visibility.
            it.originalBitmap?.takeIf { bitmap -> !bitmap.isRecycled }?.also { originalBitmap ->
                it.processedBitmap?.takeIf { bitmap -> !bitmap.isRecycled }?.also { processedBitmap ->
                    interactiveImageSettings(originalBitmap, processedBitmap)
                }
            }
        }
    }

    open fun showProgress(progress: Progress) {

        viewLoadingPreview?.also {

            it.progressBar.progress = progress.value
            // Subscribers see no speed-up button and get different loading text.
            it.speedUpButton.visibility = if (progress.subscribed) View.GONE else View.VISIBLE

            val textId = if (progress.subscribed) R.string.preview_loading_text_subscribed else R.string.preview_loading_text

            it.textLoading.setText(textId)
        }
    }

    open val imageHeight: Int
        get() {
            // On API 30 and later, the window bounds minus the system bar insets are used. The
            // insets ignore visibility, so hidden bars still count. Older versions read the
            // default display metrics.
            val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                val windowMetrics = requireActivity().windowManager.currentWindowMetrics

                val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

                windowMetrics.bounds.height() - insets.top - insets.bottom

            } else {

                @Suppress("DEPRECATION")
                DisplayMetrics().apply { requireActivity().windowManager.defaultDisplay.getMetrics(this) }.heightPixels
            }

            // For example, a 2400 px window with insets of 80 and 48 gives 2272. Subtracting a
            // banner of 150, a margin of 40 and an action bar of 112 leaves 1970.
            return height - bannerHeight - bottomMarginHeight - actionBarHeight
        }

    private val bannerHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.banner_height)

    private val bottomMarginHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.preview_bottom_margin)

    private val actionBarHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.preview_action_bar_height)

    private fun interactiveImageSettings(originalBitmap: Bitmap, processedBitmap: Bitmap){

        image?.setBitmaps(originalBitmap, processedBitmap)

        image?.visibility = View.VISIBLE

    }

    private fun previewModeChanged(value: Boolean) {
        image?.setPreviewMode(value)
    }

    /**
     * Created enabled, so it takes every back press while its owner's lifecycle is active.
     */
    inner class OnBackPressedCallback(private val onBackPressed: () -> Unit) :
        androidx.activity.OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    // Applovin

    override fun onAdLoaded(ad: MaxAd?) {}

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}

    override fun onAdDisplayed(ad: MaxAd?) {}

    /**
     * Once an ad is hidden, this restores the main status bar colour and leaves full screen mode.
     */
    override fun onAdHidden(ad: MaxAd?) {
        setStatusBarColor(R.color.main2)

        setFullScreen(false)
    }

    override fun onAdClicked(ad: MaxAd?) {}

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}

    override fun onAdExpanded(maxAd: MaxAd) {}

    override fun onAdCollapsed(maxAd: MaxAd) {}



}
