/*
 * Shows a share screen for the image URIs held by the view model: more than one URI goes into a
 * grid list, otherwise the first URI is loaded into an ImageView. Button clicks are forwarded to
 * the view model, and the fragment reacts to its events by saving, exporting through ExportHelper,
 * showing a timed popup, a toast or a rating dialog. Subscription state drives both the banner
 * container and whether the grid ends with a padding item. On API levels below 29, saving first
 * goes through a storage-permission check.
 */
package com.selvetor.citrus.ui.share

import android.Manifest
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.button.MaterialButton
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.FragmentShareBinding
import com.selvetor.citrus.extension.setLightSystemBars
import com.selvetor.citrus.extension.showToast
import com.selvetor.citrus.ui.dialog.rate.RateDialog
import com.selvetor.citrus.ui.share.adapter.ShareAdapter
import com.selvetor.citrus.ui.share.adapter.ShareItem
import com.selvetor.citrus.ui.share.adapter.ShareItemDecoration
import com.selvetor.citrus.util.GridSpanSizeLookup
import com.selvetor.citrus.util.OnBackPressedCallback
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ShareFragment() : Hilt_ShareFragment<FragmentShareBinding>() {

    override val viewModel: ShareViewModel by viewModels()

    private val useCompactButtons by lazy { resources.getBoolean(R.bool.share_compact_buttons) }
    private val listInterval by lazy { resources.getDimensionPixelSize(R.dimen.share_list_interval) }
    private val savedPopupSize by lazy { resources.getDimensionPixelSize(R.dimen.share_savedPopup_size) }

    private val shareAdapter by lazy { ShareAdapter() }

    private val storagePermission by lazy { Manifest.permission.WRITE_EXTERNAL_STORAGE }
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * since AndroidX rejects registration after that point; the result is routed to
     * onPermissionResult.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(it)
    }

    /**
     * Puts the URIs in the arguments bundle, so they survive recreation, which goes through the
     * no-argument constructor.
     */
    constructor(uris: List<Uri>) : this() {
        arguments = bundleOf("arg_image_uris" to uris)
    }

    override fun getBinding(inflater: LayoutInflater) = FragmentShareBinding.inflate(inflater)

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.setLightSystemBars(true)

        binding?.apply {
            // The navigation-bar bottom padding on the overlay is applied only from API 26 up.
            if (Build.VERSION.SDK_INT >= 26) {
                overlayNavigation.applyInsetter {
                    type(navigationBars = true) {
                        padding(bottom = true)
                    }
                }
            }
            // The root is padded below the status bar, while the button row gets a bottom margin
            // above the navigation bar.
            root.applyInsetter {
                type(statusBars = true) {
                    padding(top = true)
                }
            }
            layoutButtons.applyInsetter {
                type(navigationBars = true) {
                    margin(bottom = true)
                }
            }

            btnBack.setThrottledOnClickListener {
                viewModel.exit()
            }
            btnHome.setThrottledOnClickListener {
                viewModel.navigateHome()
            }

            btnFacebook.setThrottledOnClickListener {
                viewModel.export(ExportTarget.FACEBOOK)
            }
            btnInstagram.setThrottledOnClickListener {
                viewModel.export(ExportTarget.INSTAGRAM)
            }
            btnMore.setThrottledOnClickListener {
                viewModel.export(ExportTarget.OTHER)
            }
            btnWhatsapp.setThrottledOnClickListener {
                viewModel.export(ExportTarget.WHATSAPP)
            }

            // The URI count picks the layout. For example, 3 URIs give the batch title and the
            // grid with Instagram hidden, while 1 URI gives the single title and the image
            // preview, with icon-only buttons when the resource flag is set.
            textTitle.setText(if (viewModel.imageUris.size > 1) R.string.share_title_batch else R.string.share_title)
            if (viewModel.imageUris.size > 1) {
                setupListPreview(listShare)
                btnInstagram.visibility = View.GONE
            } else {
                setupImagePreview(imageShare)
                if (useCompactButtons) {
                    setCompactButtons(this)
                }
            }
        }

        observe(viewModel.onError) {
            showToast(R.string.share_save_error)
        }
        observe(viewModel.onExport, ::onExport)
        observe(viewModel.onSaved) {
            // The binding can be null once the view is gone, and then no popup is shown.
            binding?.let {
                showSavedPopup(it)
            }
        }
        observe(viewModel.saveImages) {
            trySaveImages()
        }
        observe(viewModel.showRateDialog) {
            showDialog(RateDialog())
        }
        // Each emission rebuilds the grid items and switches the banner between shown and cleared.
        observe(viewModel.isSubscribed) { isSubscribed ->
            binding?.let { onSubscribedChanged(it, isSubscribed) }
        }

        // Bound to viewLifecycleOwner, so the back callback is removed together with the view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            OnBackPressedCallback(viewModel::exit)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The banner views are dropped with the view, so they do not outlive the binding.
        binding?.layoutBanner?.removeAllViews()
    }

    /**
     * Only MaterialButton children change: text is removed and width wraps the icon, leaving
     * icon-only buttons with a compact corner radius.
     */
    private fun setCompactButtons(binding: FragmentShareBinding) {
        binding.layoutButtons.children.forEach { view ->
            if (view is MaterialButton) {
                view.apply {
                    setCornerRadiusResource(R.dimen.share_buttonCompact_cornerRadius)
                    iconGravity = MaterialButton.ICON_GRAVITY_START
                    iconPadding = 0
                    textSize = 0f
                    text = null
                    updateLayoutParams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

    private fun setupImagePreview(imageView: ImageView) {
        imageView.visibility = View.VISIBLE
        // Only index 0 is loaded, so this path shows a single image.
        Glide.with(imageView)
            .load(viewModel.imageUris[0])
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    private fun setupListPreview(recycler: RecyclerView) {
        recycler.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
        ((recycler.layoutManager as? GridLayoutManager))?.let {
            // The span lookup is set only when the layout manager is a GridLayoutManager; any
            // other manager keeps its default spans.
            it.spanSizeLookup = GridSpanSizeLookup(shareAdapter, it, 0)
        }
        recycler.addItemDecoration(ShareItemDecoration(listInterval))
        // With no item animator, replacing the items through updateItems redraws the list without
        // change animations.
        recycler.itemAnimator = null
        recycler.visibility = View.VISIBLE
        recycler.adapter = shareAdapter
    }

    private fun showSavedPopup(binding: FragmentShareBinding) {
        // Runs in the fragment's lifecycleScope: the popup stays for 2000 ms, and the finally
        // block dismisses it even if the coroutine is cancelled during the delay.
        lifecycleScope.launch {
            val popupView = layoutInflater.inflate(R.layout.popup_saved, binding.root, false)
            val popupWindow = PopupWindow(popupView, savedPopupSize, savedPopupSize, true)
            popupWindow.animationStyle = R.style.PopupAnimation
            popupWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            try {
                delay(2000)
            } finally {
                popupWindow.dismiss()
            }
        }
    }

    private fun trySaveImages() {
        // Branch order matters. On API 29 and above, saving skips the permission. Below that, a
        // granted permission saves right away. When a rationale is due, only a toast is shown and
        // no request is made. Otherwise the system request is launched, and its answer comes back
        // through onPermissionResult.
        when {
            Build.VERSION.SDK_INT >= 29 -> {
                viewModel.saveImages()
            }
            hasPermission(storagePermission) -> {
                viewModel.saveImages()
            }
            shouldShowRequestPermissionRationale(storagePermission) -> {
                showToast(R.string.share_no_permission)
            }
            else -> {
                permissionRequest.launch(storagePermission)
            }
        }
    }

    /**
     * OTHER has no localized name, so a missing handler for it produces no toast.
     */
    private fun getLocalizedNameId(target: ExportTarget) = when (target) {
        ExportTarget.FACEBOOK -> R.string.share_target_facebook
        ExportTarget.INSTAGRAM -> R.string.share_target_instagram
        ExportTarget.WHATSAPP -> R.string.share_target_whatsapp
        ExportTarget.OTHER -> null
    }

    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            viewModel.saveImages()
        } else {
            showToast(R.string.share_no_permission)
        }
    }

    /**
     * Only ActivityNotFoundException is caught, shown as a toast naming the target app; any other
     * exception from ExportHelper propagates.
     */
    private fun onExport(data: ExportData) {
        try {
            ExportHelper.export(requireContext(), data.target, data.files)
        } catch (e: ActivityNotFoundException) {
            getLocalizedNameId(data.target)?.let {
                showToast(
                    getString(R.string.share_no_app, getString(it))
                )
            }
        }
    }

    private fun onSubscribedChanged(binding: FragmentShareBinding, isSubscribed: Boolean) {
        updateAdapterItems(isSubscribed)

        // The banner is visible only for non-subscribers. Subscribing clears its views, while
        // unsubscribing asks showBanner to fill it.
        binding.layoutBanner.visibility = if (!isSubscribed) View.VISIBLE else View.GONE
        if (isSubscribed) {
            binding.layoutBanner.removeAllViews()
        } else {
            showBanner(binding.layoutBanner)
        }
    }

    private fun updateAdapterItems(isSubscribed: Boolean) {
        // Single-image mode has no adapter items to update. For example, 3 URIs while not
        // subscribed give 4 items (3 images plus a trailing Padding), and 3 items once subscribed.
        if (viewModel.imageUris.size > 1) {
            shareAdapter.updateItems(
                buildList {
                    viewModel.imageUris.forEach {
                        add(ShareItem.Image(it))
                    }
                    if (!isSubscribed) {
                        add(ShareItem.Padding)
                    }
                }
            )
        }
    }
}
