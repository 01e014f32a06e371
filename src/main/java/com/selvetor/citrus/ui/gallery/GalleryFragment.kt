/*
 * Shows the device's images in a grid behind a storage-permission gate, sending folder and image
 * taps, camera, back and mode toggles to GalleryViewModel and drawing the state it observes from
 * it. Permission is checked again on every onStart and after each request result; a grant triggers
 * updateGallery, and both outcomes switch the folder button and the permission group. Subscription
 * state drives the banner container, while view-model events open the ads dialog and the limit
 * popup, which lead to preview, paywall or reward video. Dialogs and banner views are torn down in
 * onDestroyView.
 */
package com.selvetor.citrus.ui.gallery

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.FragmentGalleryBinding
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.extension.setLightSystemBars
import com.selvetor.citrus.extension.showToast
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.dialog.AdsDialog
import com.selvetor.citrus.ui.dialog.DialogDelegate
import com.selvetor.citrus.ui.gallery.adapter.GalleryAdapter
import com.selvetor.citrus.util.GridSpanSizeLookup
import com.selvetor.citrus.util.OnBackPressedCallback
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter

@AndroidEntryPoint
open class GalleryFragment : Hilt_GalleryFragment<FragmentGalleryBinding>() {

    override val viewModel by viewModels<GalleryViewModel>()

    /**
     * A getter, so the dimension is read from resources at each access rather than stored.
     */
    private val galleryListInterval get() = resources.getDimensionPixelSize(R.dimen.gallery_list_interval)
    /**
     * When this is false, the camera button is hidden and never gets a click listener.
     */
    private val hasCamera get() = requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    /**
     * From Android 13 on, image access needs READ_MEDIA_IMAGES, and older versions need
     * READ_EXTERNAL_STORAGE; the check, the rationale query and the request all use this one
     * value.
     */
    private val galleryPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val permissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        // A denial with no rationale means the system will not prompt again, so settings are opened.
        if (!isGranted && !shouldShowRequestPermissionRationale(galleryPermission)) {
            openSettings()
        }
        // Applied on denial too, so the permission group becomes visible.
        onPermissionResult(isGranted)
    }

    /**
     * Lazy because requireActivity throws before the fragment is attached.
     */
    private val dialogs by lazy { DialogDelegate(requireActivity()) }
    /**
     * Lazy and held by the fragment, so the same adapter is reused when the view is recreated; its
     * callbacks go straight to the view model.
     */
    private val galleryAdapter by lazy { GalleryAdapter(viewModel::selectFolder, viewModel::selectImage) }

    override fun getBinding(inflater: LayoutInflater) = FragmentGalleryBinding.inflate(inflater)

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes any open dialog so it does not outlive the view it was shown from.
        dialogs.dismiss()
        binding?.layoutBanner?.removeAllViews()
    }

    override fun onStart() {
        super.onStart()

        // Checked on each start because the user may change the permission in settings, which
        // openSettings opens, and then return.
        onPermissionResult(hasPermission(galleryPermission))
        viewModel.checkIsReturnedFromPaywall()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.setLightSystemBars(true)

        binding?.apply {
            // Bottom navigation-bar padding for the overlay is applied only on API 26 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayNavigation.applyInsetter {
                    type(navigationBars = true) {
                        padding(bottom = true)
                    }
                }
            }
            root.applyInsetter {
                type(statusBars = true) {
                    padding(top = true)
                }
            }
            btnBack.setThrottledOnClickListener { viewModel.exit() }
            btnFolder.setOnClickListener { viewModel.toggleGalleryMode() }

            btnCamera.apply {
                if (hasCamera) {
                    setOnClickListener { viewModel.navigateCamera() }
                } else {
                    visibility = View.GONE
                }
            }
            layoutBanner.applyInsetter {
                type(navigationBars = true) {
                    margin(bottom = true)
                }
            }

            listGallery.apply {
                applyInsetter {
                    type(navigationBars = true) {
                        padding(bottom = true)
                    }
                }
                setHasFixedSize(true)
                // Has no effect unless the list's layout manager is a GridLayoutManager.
                setSpanSizeLookup(listGallery)
                addItemDecoration(GalleryItemDecoration(galleryListInterval))
                adapter = galleryAdapter
            }
            btnPermission.applyInsetter {
                type(navigationBars = true) {
                    margin(bottom = true)
                }
            }
            btnPermission.setOnClickListener {
                // When a rationale is due, settings are opened instead of a new prompt; the
                // callback above handles a denial with no rationale.
                if (shouldShowRequestPermissionRationale(galleryPermission)) {
                    openSettings()
                } else {
                    permissionRequest.launch(galleryPermission)
                }
            }
        }

        observe(viewModel.onError) { showToast(R.string.gallery_error) }
        observe(viewModel.galleryItems, galleryAdapter::updateItems)
        observe(viewModel.galleryMode, ::onGalleryModeChanged)
        observe(viewModel.selectedFolder, ::setFolder)
        observe(viewModel.showAdsDialog, ::showAdsDialog)
        observe(viewModel.isSubscribed, ::onSubscribedChanged)
        observe(viewModel.showLimitPopup) { showLimitPopup() }

        // Tied to viewLifecycleOwner, so the callback is removed with the view; back acts like
        // btnBack.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, OnBackPressedCallback(viewModel::exit))
    }

    private fun onGalleryModeChanged(mode: GalleryViewModel.GalleryMode) {
        binding?.btnFolder?.isSelected = mode == GalleryViewModel.GalleryMode.FOLDER
    }

    /**
     * Returns Unit whether or not a binding exists; the folder button and the permission group are
     * always set to opposite visibility.
     */
    private fun onGalleryPermissionChanged(hasPermission: Boolean) = binding?.apply {
        btnFolder.visibility = if (hasPermission) View.VISIBLE else View.GONE
        groupPermission.visibility = if (hasPermission) View.GONE else View.VISIBLE
    } ?: Unit

    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            viewModel.updateGallery()
        }
        onGalleryPermissionChanged(isGranted)
    }

    /**
     * Subscribed users get an empty, hidden banner container; others get a banner from showBanner
     * and a visible container.
     */
    private fun onSubscribedChanged(isSubscribed: Boolean) = binding?.apply {
        layoutBanner.apply {
            if (isSubscribed) {
                removeAllViews()
            } else {
                showBanner(this)
            }
            visibility = if (isSubscribed.not()) View.VISIBLE else View.GONE
        }
    } ?: Unit

    private fun setFolder(folder: Gallery.Folder?) {
        binding?.btnFolder?.apply {
            // A null folder shows the "recent" label.
            text = folder?.name ?: getString(R.string.gallery_folder_recent)
            requestLayout()
        }
    }

    private fun setSpanSizeLookup(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? GridLayoutManager)?.apply {
            spanSizeLookup = GridSpanSizeLookup(galleryAdapter, this, 1)
        }
    }

    private fun showAdsDialog(uris: List<Uri>) {
        // Expects a non-empty list: the first URI is the dialog's image, while preview and paywall
        // receive the whole list.
        dialogs.show<AdsDialog> {
            AdsDialog(
                requireContext(),
                uris[0],
                R.string.ads_ads_enhance,
                R.string.ads_pro_enhance,
                { viewModel.navigatePreview(uris) },
                {
                    // The URIs are passed to the view model before the paywall opens.
                    viewModel.onShowPaywall(uris)
                    showPaywall()
                }
            )
        }
    }

    private fun showLimitPopup() = binding?.apply {
        // Shows the reset time of free enhancements, offers a reward video or the paywall, and
        // drops down below the gallery list.
        LimitPopup(
            root,
            viewModel.getFreeEnhancementsResetTime(),
            viewModel::showRewardVideo,
            { showPaywall() }
        ).showAsDropDown(listGallery)
    } ?: Unit
}
