/*
 * Lists the flash behaviours a camera controller can be set to.
 */
package com.jalnorio.camera.controller

enum class FlashMode {
    NONE,
    OFF,
    AUTO,
    ON,
    TORCH
}
