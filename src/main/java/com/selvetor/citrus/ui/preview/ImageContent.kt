/*
 * Holds two bitmaps, their decode options and a preview flag.
 */
package com.selvetor.citrus.ui.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory

data class ImageContent(
    val originalBitmap: Bitmap?,
    val processedBitmap: Bitmap?,
    val options: BitmapFactory.Options,
    val preview: Boolean = false
) {

    fun clear() {
        originalBitmap?.recycle()
        processedBitmap?.recycle()
    }

    /**
     * True if either bitmap is null or recycled, so a valid original with a null processed bitmap
     * still counts.
     */
    fun isRecycled() =
        (originalBitmap == null || originalBitmap.isRecycled) ||
                (processedBitmap == null || processedBitmap.isRecycled)

}
