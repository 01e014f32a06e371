/*
 * Decodes images from content URIs or resources into bitmaps, shrunk to fit free memory and a
 * pixel limit and turned upright by their EXIF orientation. getDecodeOptions runs a bounds-only
 * decode so calculateInSampleSize can pick a sample size, and the caller then passes those options
 * to decodeRotatedBitmap. That method reads the orientation and the pixels through two separate
 * stream opens, then applies the matrix from createMatrix. Every URI stream goes through
 * openInputStream, so a missing file yields null instead of throwing.
 */
package com.selvetor.citrus.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.selvetor.citrus.extension.io
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.FileNotFoundException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ImageHelper @Inject constructor(
    @ApplicationContext private val context: Context
) {

    // Doubles the sample size until the decoded bitmap fits into free memory
    // and its pixel count stays within the requested resolution.
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        multiplier: Int,
        resolution: Long
    ) {
        val runtime = Runtime.getRuntime()
        // Estimated bytes at 4 per pixel, scaled by multiplier; for example, 4000x3000 with
        // multiplier 1 gives 48,000,000.
        val size = options.outWidth * 4L * options.outHeight * multiplier
        // Heap still obtainable: the VM limit minus what is currently in use.
        val availableMem = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())

        options.inSampleSize = if (size > availableMem) 2 else 1
        // Each step divides both checks by inSampleSize squared. With 30,000,000 bytes free and
        // resolution 2,000,000, the 4000x3000 image starts at 2 (12,000,000 bytes, but 3,000,000
        // pixels is too many) and stops at 4 (750,000 pixels).
        while (
            size / (options.inSampleSize.toLong() * options.inSampleSize) > availableMem ||
            options.outWidth.toLong() * options.outHeight /
                (options.inSampleSize.toLong() * options.inSampleSize) > resolution
        ) {
            options.inSampleSize *= 2
        }
    }

    /**
     * Maps an EXIF orientation to the transform that makes the image upright; unlisted values such
     * as normal or undefined leave the identity matrix.
     */
    private fun createMatrix(exifOrientation: Int): Matrix {
        val matrix = Matrix()
        when (exifOrientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL ->
                matrix.preScale(-1f, 1f)

            ExifInterface.ORIENTATION_ROTATE_180 ->
                matrix.preRotate(180f)

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.preRotate(180f)
                matrix.preScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.preRotate(270f)
                matrix.preScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_90 ->
                matrix.preRotate(90f)

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.preRotate(90f)
                matrix.preScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 ->
                matrix.preRotate(270f)
        }
        return matrix
    }

    private fun createRotatedBitmap(source: Bitmap, exifOrientation: Int) =
        Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            createMatrix(exifOrientation),
            true
        )

    /**
     * Closes the stream after block runs; yields null when the file is missing or the resolver
     * returns no stream.
     */
    private fun <T> openInputStream(uri: Uri, block: (InputStream) -> T): T? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { block(it) }
        } catch (e: FileNotFoundException) {
            null
        }
    }

    private suspend fun decodeBitmap(uri: Uri, options: BitmapFactory.Options?): Bitmap? {
        return io {
            openInputStream(uri) { BitmapFactory.decodeStream(it, null, options) }
        }
    }

    suspend fun decodeBitmap(resId: Int, options: BitmapFactory.Options? = null): Bitmap? {
        return io {
            if (resId != 0) {
                BitmapFactory.decodeResource(context.resources, resId, options)
            } else null
        }
    }

    suspend fun decodeRotatedBitmap(uri: Uri, options: BitmapFactory.Options? = null): Bitmap? {
        val orientation = getExifOrientation(uri)
        var bitmap: Bitmap? = decodeBitmap(uri, options)
        // 0 is the undefined value that getExifOrientation returns when the tag or stream is
        // missing.
        if (bitmap != null && orientation != 0 && orientation != ExifInterface.ORIENTATION_NORMAL) {
            val rotatedBitmap = createRotatedBitmap(bitmap, orientation)
            // createBitmap can return the source itself, which must not be recycled in that case.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle()
            }
            bitmap = rotatedBitmap
        }
        return bitmap
    }

    suspend fun getDecodeOptions(
        uri: Uri,
        multiplier: Int = 1,
        resolution: Long = Long.MAX_VALUE
    ): BitmapFactory.Options {
        return BitmapFactory.Options().apply {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, and it
            // must be reset to false so these options later decode real pixels.
            inJustDecodeBounds = true
            decodeBitmap(uri, this)
            calculateInSampleSize(this, multiplier, resolution)
            inJustDecodeBounds = false
        }
    }

    suspend fun getExifOrientation(uri: Uri): Int {
        return io {
            openInputStream(uri) { inputStream ->
                ExifInterface(inputStream)
            }?.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            ) ?: ExifInterface.ORIENTATION_UNDEFINED
        }
    }

}
