/*
 * Holds one decoded image as a clamped bitmap shader, plus the matrix that places it in a view.
 * Images arrive by resource id or uri and are decoded through ImageHelper; a repeat of the current
 * source is skipped. A base scale and offset are derived from the image size, view size and
 * ScaleMode once both sizes are known, so onViewMeasure and setImage may come in either order.
 * transform then layers the caller's zoom and pan on that base and writes it into the shader.
 */
package com.selvetor.citrus.ui.widget.splitimageview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Shader
import android.net.Uri

import androidx.annotation.DrawableRes

import com.selvetor.citrus.util.ClampBitmapShader
import com.selvetor.citrus.util.ImageHelper

class ImageController(
    private val imageHelper: ImageHelper,
    private val scaleMode: ScaleMode
) {

    companion object {
        private const val MAX_BITMAP_RESOLUTION = 4_194_304L
    }

    private var id: Any? = null

    private var shader: Shader? = null

    private val matrix = Matrix()
    private var correctionScale = 1f
    private var correctionTranslateX = 0f
    private var correctionTranslateY = 0f

    private var width = 0f

    private var height = 0f

    private var aspectRatio = 0f

    private var viewWidth = 0f

    private var viewHeight = 0f

    fun getAspectRatio() = aspectRatio

    fun getWidth() = width

    fun getHeight() = height

    fun getShader() = shader

    fun getMatrix() = matrix

    fun getCorrectionScale() = correctionScale

    fun onViewMeasure(viewWidth: Float, viewHeight: Float) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight

        updateImageCorrection()
    }

    suspend fun setImage(@DrawableRes resId: Int) {
        // A failed decode resets id to null so the next call retries, but any earlier shader is
        // kept.
        if (id == resId) return

        val options = BitmapFactory.Options().apply {
            // inScaled false stops density scaling, so width and height are the bitmap's own
            // pixels.
            inScaled = false
        }
        val bitmap = imageHelper.decodeBitmap(resId, options)
        id = if (bitmap != null) resId else null
        bitmap?.let { setImage(it) }
    }

    suspend fun setImage(uri: Uri?) {
        // The shader is cleared before the id check, so this takes effect even when that check
        // returns early.
        if (uri == null) shader = null
        if (id == uri) return

        val bitmap = uri?.let {
            imageHelper.getDecodeOptions(
                uri,
                2,
                MAX_BITMAP_RESOLUTION
            )?.let { options ->
                imageHelper.decodeRotatedBitmap(uri, options)
            }
        }
        id = if (bitmap != null) uri else null
        bitmap?.let { setImage(it) }
    }

    private fun setImage(bitmap: Bitmap) {
        width = bitmap.width.toFloat()
        height = bitmap.height.toFloat()
        aspectRatio = width / height
        shader = ClampBitmapShader(bitmap)
        updateImageCorrection()
    }

    private fun updateImageCorrection() {
        if (shader == null) return

        // Until the view is measured, the earlier correction values stay as they are.
        if (viewWidth == 0f || viewHeight == 0f) return

        val isWidthBased = when (scaleMode) {
            ScaleMode.CENTER_CROP -> getAspectRatio() > viewWidth / viewHeight
            ScaleMode.CENTER_INSIDE -> getAspectRatio() <= viewWidth / viewHeight
        }
        // For a 2000x1000 image in a 1000x1000 view, CENTER_CROP gives a scale of 1 and an X
        // offset of -500, cropping the sides. CENTER_INSIDE gives a scale of 0.5 and a Y offset of
        // 250.
        correctionScale = if (isWidthBased) viewHeight / getHeight() else viewWidth / getWidth()

        correctionTranslateX = if (isWidthBased) {
            (viewWidth - getWidth() * correctionScale) / 2f
        } else {
            0f
        }
        correctionTranslateY = if (!isWidthBased) {
            (viewHeight - getHeight() * correctionScale) / 2f
        } else {
            0f
        }
    }

    fun transform(
        scale: Float,
        translateX: Float,
        translateY: Float
    ) = matrix.apply {
        // setScale resets the matrix, so each call starts again from the correction instead of
        // stacking on the previous transform.
        setScale(correctionScale, correctionScale)
        postTranslate(correctionTranslateX, correctionTranslateY)

        postScale(scale, scale, viewWidth / 2f, viewHeight / 2f)
        postTranslate(translateX, translateY)
    }.let { shader?.setLocalMatrix(it) }
}
