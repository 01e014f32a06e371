/*
 * Camera controller that saves a capture to a given file and reports every outcome through one
 * saved-image callback.
 */
package com.selvetor.citrus.ui.camera

import android.content.Context

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import com.jalnorio.camera.controller.CameraController as BaseCameraController

import java.io.File

class CameraController(context: Context) : BaseCameraController(context) {

    fun captureImage(file: File, callback: ImageCapture.OnImageSavedCallback) {
        try {
            val metadata = ImageCapture.Metadata().apply {
                // A front camera image is saved mirrored, matching the usual selfie preview.
                isReversedHorizontal = (cameraSelector == frontCameraSelector)
            }
            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file)
                .setMetadata(metadata)
                .build()
            takePicture(outputFileOptions, callback)
        } catch (e: Exception) {
            callback.onError(ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "", e))
        }
    }
}
