/*
 * Runs a full-screen subscription dialog with an animated image, tabs of subscription offers and
 * buttons to subscribe, restore purchases, open the legal pages or leave. onViewCreated sizes the
 * preview, wires the buttons, asks the view model to prepare bitmaps and starts an endless pan
 * loop. subscribeToViewModel routes each view model flow to a handler. When the subscription list
 * arrives, tabs are built, and each later tab selection is passed back to the view model so that
 * subscribe uses the chosen SkuDetails. A true subscription state, like the back button, closes
 * the dialog and destroys the image.
 */
package com.selvetor.citrus.ui.subscription

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.SkuDetails
import com.google.android.material.tabs.TabLayout
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.DialogSubscriptionBinding
import com.selvetor.citrus.entity.Result
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.ui.base.BaseDialogFragment
import com.selvetor.citrus.ui.interactiveimage.InteractiveImage
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos

@AndroidEntryPoint
class SubscriptionDialogFragment :
    BaseDialogFragment<DialogSubscriptionBinding>() {

    companion object {
        /**
         * Tab ids are the indices into the subscription_info string array, so these constants pick
         * the first and second entries.
         */
        private const val TAB_ID_WITHOUT_TRIAL = 0
        private const val TAB_ID_WITH_TRIAL = 1
    }

    override val fragmentTag: String? = "subscription"
    private val viewModel: SubscriptionViewModel by viewModels()
    private val subscriptionScreenSize by lazy { screenSize(fullScreen = true) }
    /**
     * Full screen width and 70% of the height; a 1080x2340 screen gives 1080x1638.
     */
    private val bitmapScreenSize by lazy {
        Size(
            width = subscriptionScreenSize.width,
            height = 0.7.times(subscriptionScreenSize.height).toInt()
        )
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogSubscriptionBinding.bind(
            inflater.inflate(
                R.layout.dialog_subscription,
                null, false
            )
        )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.SubscriptionDialogTheme).apply {
            // These flags let content draw under the status bar, which is why updateTopPadding
            // pushes the top buttons down.
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            previewImage.apply {
                layoutParams.width = bitmapScreenSize.width
                layoutParams.height = bitmapScreenSize.height
            }
            termsOfUse.setOnClickListener { openUrl(R.string.terms_of_use_url) }
            privacyPolicy.setOnClickListener { openUrl(R.string.privacy_policy_url) }
            buttonBack.setOnClickListener {
                exit()
                image.destroy()
            }
            buttonSubscribe.setOnClickListener { viewModel.subscribe(requireActivity()) }
            restorePurchases.setOnClickListener { viewModel.restorePurchases() }
            updateTopPadding(restorePurchases, buttonBack)
        }
        viewModel.prepareBitmaps()
        startAnimation()
    }

    override fun subscribeToViewModel() {
        collect(viewModel.internetAvailable, ::showInternetNotAvailableToast)
        collect(viewModel.subscriptions, ::showSubscriptions)
        collect(viewModel.isSubscribed, ::handleSubscriptionsComing)
        collect(viewModel.purchasesRestoreMessage, ::showPurchasesRestoreMessage)
        collect(viewModel.bitmaps, ::setBackgroundImage)
    }

    private fun startAnimation() {
        val slideDuration = 3000
        // The loop never ends on its own and stops only when the view lifecycle scope is
        // cancelled.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val maxXY = slideLimit()
            var increase = false
            var x = 0
            // Eases the image back and forth between 0 and the slide limit
            while (true) {
                // Cosine ease: (1 - cos(x*PI/3000)) / 2 * 100000 grows from 0 at x=0 to 50000 at
                // x=1500 and 100000 at x=3000, moving slowly near both ends.
                val value = -(cos(x.toFloat() * PI / slideDuration) - 1) / 2 * 100_000
                binding?.image?.move(value.toInt())
                delay(10)
                // The direction flips once the eased value reaches the slide limit and flips back
                // at zero, so x walks back and forth by one step roughly every 10 ms.
                if (value >= maxXY) increase = true
                if (value <= 0.0) increase = false
                if (increase) x-- else x++
            }
        }
    }

    private fun setBackgroundImage(pair: Pair<Bitmap, Bitmap>?) {
        // A null pair is ignored, and the image size is set before the bitmaps are handed over.
        pair?.let {
            val (background, preview) = it
            binding?.image?.setWidthHeight(bitmapScreenSize.width, bitmapScreenSize.height)
            binding?.image?.setBitmaps(background, preview, true)
        }
    }

    private fun handleSubscriptionsComing(state: Boolean) {
        if (state) {
            exit()
            binding?.image?.destroy()
        }
    }

    private fun updateTopPadding(vararg views: View) {
        // Shift the given views below the status bar once the insets are known
        binding?.root?.setOnApplyWindowInsetsListener { view, insets ->
            val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
            // The status bar inset is added to each view's existing top padding.
            views.forEach {
                it.updatePadding(
                    top = it.paddingTop + insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top
                )
            }
            // Removing the listener after the first pass keeps the inset from being added again on
            // every later insets dispatch.
            view.setOnApplyWindowInsetsListener(null)
            insets
        }
    }

    private fun initTabs(list: List<SkuDetails>) {
        binding?.subscriptionsTabs?.let { tabs ->
            resources.getStringArray(R.array.subscription_info)
                .forEachIndexed { index, s ->
                    tabs.newTab().apply {
                        // Each tab keeps its array index as its id and the SKU at the same index
                        // as its tag. The label is the array string formatted with that SKU's
                        // price.
                        id = index
                        tag = list[index]
                        text = String.format(s, list[index].price)
                        // The first tab added is selected, and the tab with id 1 is then selected
                        // in its place.
                        tabs.addTab(this, tabs.tabCount == 0)
                        if (id == TAB_ID_WITH_TRIAL) tabs.selectTab(this, true)
                    }
                }
            // The listener is attached only after all tabs exist, so the selections made while
            // building do not call it.
            setTabSelectionListener()
        }
    }

    private fun setTabSelectionListener() {
        val selectListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.id) {
                    TAB_ID_WITHOUT_TRIAL -> binding?.buttonSubscribe?.text =
                        getText(R.string.subscription_button_without_trial)
                    TAB_ID_WITH_TRIAL -> binding?.buttonSubscribe?.text =
                        getText(R.string.subscription_button_with_trial)
                }
                // The tag is the SkuDetails stored in initTabs, and it becomes the view model's
                // selected subscription.
                viewModel.setSelectedSubscription(tab?.tag as SkuDetails)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }
        binding?.subscriptionsTabs?.addOnTabSelectedListener(selectListener)
    }

    private fun showSubscriptions(skus: List<SkuDetails>?) {
        skus?.let { initTabs(it) }
    }

    private fun showInternetNotAvailableToast(result: Result) {
        if (result == Result.Error) {
            showToast(R.string.internet_not_available)
            // The flow is cleared through the view model once the toast has been shown.
            viewModel.clearInternetStateFlow()
        }
    }

    private fun showPurchasesRestoreMessage(result: Result) {
        when (result) {
            Result.Success -> showToast(R.string.subscription_restore_success)
            Result.Error -> showToast(R.string.subscription_restore_error)
            // Any other Result value shows nothing.
            Result.Empty -> showToast(R.string.subscription_restore_empty_list)
            else -> {}
        }
    }
}
