/*
 * Wraps a CameraX LifecycleCameraController so a screen can attach a preview, bind to a lifecycle,
 * flip lenses and save photos. The flash state lives in flashMode and reaches the controller only
 * through setFlashMode, which also reports each change to the registered callback. start applies
 * the stored mode again after binding, and a lens switch replaces it. Call setCallback before
 * start so the first report is heard.
 */
package com.jalnorio.camera.controller

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

/**
 * Wraps CameraX's [LifecycleCameraController]: back and front lens, a flash mode cycled through
 * [FlashMode] (NONE on the front lens) and capture to a file.
 */
open class CameraController(private val context: Context) {

    private val controller = LifecycleCameraController(context)

    private var callback: CameraControllerCallback? = null

    /**
     * Starts at OFF; start and switchCamera apply it again or replace it.
     */
    private var flashMode = FlashMode.OFF

    val frontCameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    private val backCameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    val cameraSelector: CameraSelector
        get() = controller.cameraSelector

    fun setPreviewView(view: PreviewView, isPinchToZoomEnabled: Boolean) {
        controller.isPinchToZoomEnabled = isPinchToZoomEnabled
        view.controller = controller
    }

    fun setCallback(callback: CameraControllerCallback) {
        this.callback = callback
    }

    fun start(owner: LifecycleOwner) {
        controller.bindToLifecycle(owner)
        setFlashMode(flashMode)
    }

    fun stop() {
        controller.unbind()
    }

    fun switchCamera() {
        // Any selector not equal to the front one leads to the front lens.
        val selector = if (cameraSelector == frontCameraSelector) backCameraSelector else frontCameraSelector
        // Without the other lens the switch does nothing and the flash mode stays.
        if (!controller.hasCamera(selector)) return

        controller.cameraSelector = selector
        // Going back to the rear lens always restarts at OFF, not at the earlier mode.
        setFlashMode(if (selector == frontCameraSelector) FlashMode.NONE else FlashMode.OFF)
    }

    /**
     * OFF -> AUTO -> ON -> TORCH -> OFF; a lens without flash (NONE) stays as it is.
     */
    fun cycleFlashMode() {
        setFlashMode(
            when (flashMode) {
                // Returning here skips setFlashMode, so no callback fires.
                FlashMode.NONE -> return
                FlashMode.OFF -> FlashMode.AUTO
                FlashMode.AUTO -> FlashMode.ON
                FlashMode.ON -> FlashMode.TORCH
                FlashMode.TORCH -> FlashMode.OFF
            }
        )
    }

    fun takePicture(options: ImageCapture.OutputFileOptions, callback: ImageCapture.OnImageSavedCallback) {
        // The save callback runs on the main thread.
        controller.takePicture(options, ContextCompat.getMainExecutor(context), callback)
    }

    private fun setFlashMode(mode: FlashMode) {
        flashMode = mode
        // Only TORCH lights the torch; for example, TORCH to OFF switches it off here.
        controller.enableTorch(mode == FlashMode.TORCH)
        // NONE and TORCH both use FLASH_MODE_OFF for the capture.
        controller.imageCaptureFlashMode = when (mode) {
            FlashMode.AUTO -> ImageCapture.FLASH_MODE_AUTO
            FlashMode.ON -> ImageCapture.FLASH_MODE_ON
            else -> ImageCapture.FLASH_MODE_OFF
        }
        // Fires even when the mode is unchanged, as on start.
        callback?.onFlashModeChanged(mode)
    }
}
