/*
 * Runs a camera screen that shows a preview, captures photos into the view model's file and passes
 * the saved URI back to the view model. Whether the camera controls or the permission controls are
 * visible depends on the permission state. The controller starts only when the permission is
 * granted, and this is checked on every start and after each prompt result. The fragment is the
 * callback for the controller's flash mode, for image saving and for orientation changes. The view
 * model drives whether the shutter is enabled, the error toasts and the ads dialog.
 */
package com.selvetor.citrus.ui.camera

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.jalnorio.camera.controller.CameraControllerCallback
import com.jalnorio.camera.controller.FlashMode
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.FragmentCameraBinding
import com.selvetor.citrus.extension.setLightSystemBars
import com.selvetor.citrus.extension.showToast
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.dialog.AdsDialog
import com.selvetor.citrus.ui.dialog.DialogDelegate
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter

@AndroidEntryPoint
class CameraFragment() : Hilt_CameraFragment<FragmentCameraBinding>(),
    CameraControllerCallback, ImageCapture.OnImageSavedCallback, OrientationListener.Callback {

    companion object {
        /**
         * Duration in milliseconds of each button rotation animation.
         */
        private const val ANIMATION_DURATION = 150L
    }

    override val viewModel: CameraViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater) = FragmentCameraBinding.inflate(inflater)

    /**
     * Lazy because requireContext only works once the fragment is attached. The same controller is
     * reused if the view is recreated.
     */
    private val cameraController by lazy { CameraController(requireContext()) }

    /**
     * Keeps open dialogs by tag, so showAdsDialog can find a shown dialog and remove it on
     * dismissal.
     */
    private val dialogs by lazy { DialogDelegate(requireActivity()) }
    /**
     * Listens only between onResume and onPause.
     */
    private val orientationListener by lazy { OrientationListener(requireContext(), this) }

    private val cameraPermission = Manifest.permission.CAMERA

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            // A denial with no rationale due means the system prompt is no longer shown, so the
            // user is sent to app settings instead.
            if (!isGranted && !shouldShowRequestPermissionRationale(cameraPermission)) openSettings()
            onPermissionResult(isGranted)
        }

    /**
     * Stores the key in arguments, so it survives when the system recreates the fragment through
     * the no-argument constructor. A null key is still stored.
     */
    constructor(resultKey: String?) : this() {
        arguments = bundleOf("arg_result_key" to resultKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setLightSystemBars(false)

        binding?.apply {
            // Pads the root vertically by the status and navigation bar insets, so the controls
            // stay clear of the system bars.
            root.applyInsetter {
                type(navigationBars = true, statusBars = true) {
                    padding(vertical = true)
                }
            }

            preview.also {
                cameraController.setPreviewView(it, false)
                // Without this callback, flash mode changes would never reach onFlashModeChanged.
                cameraController.setCallback(this@CameraFragment)
            }
            btnBack.setOnClickListener { viewModel.exit() }
            btnCamera.setOnClickListener { cameraController.switchCamera() }
            btnFlash.setOnClickListener { cameraController.cycleFlashMode() }
            btnShutter.setThrottledOnClickListener {
                takePicture()
            }
            btnPermission.setThrottledOnClickListener {
                if (shouldShowRequestPermissionRationale(cameraPermission)) {
                    openSettings()
                } else {
                    permissionRequest.launch(cameraPermission)
                }
            }
        }

        // The shutter accepts taps only while the view model reports that it is ready.
        observe(viewModel.isReady()) { binding?.btnShutter?.isEnabled = it }
        observe(viewModel.onError) { showToast(R.string.camera_error) }
        observe(viewModel.showAdsDialog) { showAdsDialog(it) }
    }

    override fun onStart() {
        super.onStart()
        // Rechecked on every start, so a permission granted in settings shows the camera on return
        // without a new prompt.
        onPermissionResult(hasPermission(cameraPermission))
        viewModel.checkIsReturnedFromPaywall()
    }

    private fun onPermissionResult(isGranted: Boolean) {
        binding?.apply {
            groupCamera.isVisible = isGranted
            groupPermission.isVisible = !isGranted
        }
        // This can run more than once per view, from onStart and from a prompt result.
        if (isGranted) cameraController.start(this)
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener.disable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is a lazy field that outlives the view. It is stopped here and attached
        // to the new preview in the next onViewCreated.
        cameraController.stop()
        dialogs.dismiss()
    }

    override fun onOrientationChanged(angle: Float) {
        binding?.apply {
            btnCamera.rotate(angle)
            btnFlash.rotate(angle)
        }
    }

    /**
     * Capture failures only reach the view model. Any toast comes through the onError observer.
     */
    override fun onError(exception: ImageCaptureException) = viewModel.onError()

    private fun takePicture() {
        // The view model is told before capture starts. The image is written to its cameraFile.
        viewModel.onTakePicture()
        cameraController.captureImage(viewModel.cameraFile, this)
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // A null savedUri is ignored and nothing is reported.
        outputFileResults.savedUri?.run(viewModel::onPictureTaken)
    }

    override fun onFlashModeChanged(mode: FlashMode) {
        binding?.btnFlash?.apply {
            // NONE hides the button, and its icon becomes null.
            isVisible = mode != FlashMode.NONE
            setIcon(getDrawable(mode))
        }
    }

    /**
     * NONE maps to null, so run is skipped and no drawable is loaded.
     */
    private fun getDrawable(mode: FlashMode) = when (mode) {
        FlashMode.NONE -> null
        FlashMode.OFF -> R.drawable.ic_flash_off
        FlashMode.AUTO -> R.drawable.ic_flash_auto
        FlashMode.ON -> R.drawable.ic_flash
        FlashMode.TORCH -> R.drawable.ic_flashlight
    }?.run { ResourcesCompat.getDrawable(resources, this, activity?.theme) }

    private fun View.rotate(angle: Float) {
        // rotation sets an absolute angle, so each change retargets the button to the new angle
        // over 150 ms instead of adding to the old one.
        clearAnimation()
        animate().rotation(angle)
            .setDuration(ANIMATION_DURATION)
            .start()
    }

    private fun showAdsDialog(uris: List<Uri>) {
        val onDismiss: () -> Unit = viewModel::onAdsDialogDismissed
        // Gives up when the class has no simple name, since the tag is the map key.
        val tag = AdsDialog::class.simpleName ?: return
        // Only one ads dialog is shown at a time
        if (dialogs.dialogs[tag]?.isShowing == true) return
        // Shows the first URI. The first action opens the preview with all URIs, and the second
        // reports the paywall and opens it.
        val dialog = AdsDialog(
            requireContext(),
            uris[0],
            R.string.ads_ads_enhance,
            R.string.ads_pro_enhance,
            { viewModel.navigatePreview(uris) },
            { viewModel.onShowPaywall(uris); showPaywall() }
        )
        // Removing the entry on dismissal lets a later call show a new dialog.
        dialog.setOnDismissListener {
            onDismiss()
            dialogs.dialogs.remove(tag)
        }
        // The dialog is stored even when it is not shown. Its isShowing is then false, so a later
        // call replaces it.
        if (dialogs.activity?.isFinishing == false) dialog.show()
        dialogs.dialogs[tag] = dialog
    }
}
