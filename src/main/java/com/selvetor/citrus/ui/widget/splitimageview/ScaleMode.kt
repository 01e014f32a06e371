/*
 * Maps a stored integer to a mode: 1 gives CENTER_INSIDE, and any other value gives CENTER_CROP.
 */
package com.selvetor.citrus.ui.widget.splitimageview

enum class ScaleMode(val value: Int) {

    CENTER_CROP(0x0000),

    CENTER_INSIDE(0x0001);

    companion object {

        fun from(value: Int) = when (value) {
            CENTER_INSIDE.value -> CENTER_INSIDE
            else -> CENTER_CROP
        }
    }
}
