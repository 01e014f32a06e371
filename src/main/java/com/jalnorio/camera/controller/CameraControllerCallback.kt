package com.jalnorio.camera.controller

/**
 * Told by [CameraController] when the flash mode changes (also when the lens changes it).
 */
interface CameraControllerCallback {
    fun onFlashModeChanged(mode: FlashMode)
}
