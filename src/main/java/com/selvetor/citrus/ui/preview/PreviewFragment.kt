/*
 * Shows the preview images in a list, with the selected one in a before/after split view, and
 * passes user actions (back, share, subscribe, retry) to PreviewViewModel. onViewCreated sets up
 * the click listeners and then observes the view model's streams, and each handler updates the
 * views through the nullable binding. The share popup is built lazily on the current binding's
 * root and cleared when the view is destroyed. The ad dialog is stored in the DialogDelegate map
 * under a fixed key, so it shows at most once at a time.
 */
package com.selvetor.citrus.ui.preview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.FragmentPreviewBinding
import com.selvetor.citrus.extension.setLightSystemBars
import com.selvetor.citrus.extension.showToast
import com.selvetor.citrus.ui.dialog.AdsDialog
import com.selvetor.citrus.ui.dialog.DialogDelegate
import com.selvetor.citrus.ui.preview.adapter.PreviewAdapter
import com.selvetor.citrus.util.OnBackPressedCallback
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter

@AndroidEntryPoint
class PreviewFragment() : Hilt_PreviewFragment<FragmentPreviewBinding>() {

    /**
     * Puts the URIs in the arguments bundle so they survive recreation, because the system
     * rebuilds the fragment through the no-argument constructor.
     */
    constructor(uris: List<Uri>) : this() {
        arguments = bundleOf("arg_image_uris" to uris)
    }

    override val viewModel: PreviewViewModel by viewModels()

    private val adapter by lazy {
        PreviewAdapter(::selectImage, viewModel::retry)
    }

    private val dialogs by lazy {
        DialogDelegate(requireActivity())
    }

    /**
     * Built on first access once a binding exists. While the binding is null it stays null, and
     * the next access tries again.
     */
    private var sharePopup: SharePopup? = null
        get() {
            if (field == null) {
                field = binding?.let {
                    SharePopup(it.root, viewModel::shareAll, viewModel::shareImage)
                }
            }

            return field
        }

    private val listInterval by lazy {
        resources.getDimensionPixelSize(R.dimen.preview_list_interval)
    }

    override fun getBinding(inflater: LayoutInflater): FragmentPreviewBinding {
        return FragmentPreviewBinding.inflate(inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.layoutBanner?.removeAllViews()

        dialogs.dismiss()
        // Drops the popup so the next view builds a new one on its own root instead of reusing the
        // old one.
        sharePopup = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning from the paywall screen is checked each time the
        // fragment becomes visible again.
        viewModel.checkIsReturnedFromPaywall()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.setLightSystemBars(true)

        binding?.also { binding ->
            binding.root.applyInsetter {
                type(navigationBars = true, statusBars = true) {
                    padding(top = true, bottom = true)
                }
            }

            binding.btnBack.setOnClickListener {
                viewModel.exit()
            }
            binding.btnShare.setOnClickListener {
                viewModel.share()
            }
            binding.btnSubscription.setOnClickListener {
                Mwm.startDynamicScreen(requireActivity(), "CITR#anywhere#store")
            }

            binding.listPreview.setHasFixedSize(true)
            binding.listPreview.addItemDecoration(MarginItemDecoration(listInterval))
            binding.listPreview.adapter = adapter
        }

        observe(viewModel.onError) {
            showToast(R.string.preview_processing_error)
        }
        observe(viewModel.enhancedCount, ::onEnhancedCountChanged)
        observe(viewModel.isSubscribed, ::onSubscribedChanged)
        // When previewItems is null, nothing is observed and the list gets no items from here.
        viewModel.previewItems?.also { observe(it, adapter::updateItems) }
        observe(viewModel.processingCount, ::onProcessingCountChanged)
        observe(viewModel.selectedImage, ::setPreviewImage)
        observe(viewModel.showSharePopup) { showSharePopup() }
        observe(viewModel.showAdsDialog, ::showAdsDialog)

        // Tied to the view lifecycle, so the callback is removed with the view and is not added
        // twice when the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            OnBackPressedCallback(viewModel::exit)
        )
    }

    private fun onEnhancedCountChanged(enhancedCount: Int) {
        // The popup only shows counts for more than one image. For example, 2 of 3 enhanced calls
        // updateCount(2, 3), while 0 enhanced hides the share button.
        if (viewModel.imageCount > 1) {
            sharePopup?.updateCount(enhancedCount, viewModel.imageCount)
        }

        binding?.btnShare?.isGone = enhancedCount <= 0
    }

    private fun onProcessingCountChanged(processingCount: Int) {
        if (viewModel.imageCount > 1) {
            sharePopup?.setProgressVisibility(processingCount > 0)
        }
    }

    private fun onSubscribedChanged(isSubscribed: Boolean) {
        binding?.also { binding ->
            if (isSubscribed) {
                binding.layoutBanner.removeAllViews()
            } else {
                showBanner(binding.layoutBanner)
            }

            // With a subscription the banner is emptied and hidden. Otherwise a banner is shown.
            binding.layoutBanner.isGone = isSubscribed
            // Hidden once subscribed, otherwise keeps its current visibility
            binding.btnSubscription.isVisible =
                binding.btnSubscription.isVisible && !isSubscribed
            binding.textProcessing.setText(
                if (isSubscribed) {
                    R.string.preview_processing_label_subscribed
                } else {
                    R.string.preview_processing_label
                }
            )
        }
    }

    private fun selectImage(image: PreviewImage) {
        // The view model returns the selected image's position, and the list scrolls to it.
        val index = viewModel.selectImage(image)
        binding?.listPreview?.smoothScrollToPosition(index)
    }

    private fun setPreviewImage(image: PreviewImage) {
        binding?.also { binding ->
            binding.groupProcessing.isVisible = image.state == PreviewImage.State.PROCESSING
            // Visible only while the selected image is processing and the user is not subscribed.
            // A null subscription value counts as not subscribed.
            binding.btnSubscription.isGone =
                image.state != PreviewImage.State.PROCESSING ||
                        viewModel.isSubscribed.value == true

            // In the ERROR state the split view keeps showing the images it already had.
            if (image.state != PreviewImage.State.ERROR) {
                binding.splitView.setImages(image.sourceUri, image.enhancedUri)
            }
        }
    }

    private fun showAdsDialog(uris: List<Uri>) {
        // The key is the class's simple name. If no name exists, no dialog is shown.
        val dialogKey = AdsDialog::class.simpleName ?: return
        if ((dialogs.dialogs[dialogKey]?.isShowing) == true) return

        // Needs a non-empty list, because only the first URI is passed to the dialog.
        dialogs.dialogs[dialogKey] = AdsDialog(
            requireContext(),
            uris[0],
            R.string.ads_ads_save,
            R.string.ads_pro_save,
            {
                viewModel.freeShare(uris)
            },
            {
                // Records the pending URIs before the paywall opens. The check in onStart picks
                // this up after the user comes back.
                viewModel.onShowPaywall(uris)
                showPaywall()
            }
        ).also { dialog ->
            dialog.setOnDismissListener {
                // Removing the entry lets a later request create a new dialog.
                dialogs.dialogs.remove(dialogKey)
            }

            // Shows only when the activity exists and is not finishing.
            if (dialogs.activity?.isFinishing == false) {
                dialog.show()
            }
        }
    }

    private fun showSharePopup() {
        // Anchors the popup below the share button. Nothing happens if the binding or the popup is
        // null.
        binding?.btnShare?.also { anchorView ->
            sharePopup?.showAsDropDown(anchorView)
        }
    }
}
