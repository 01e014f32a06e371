/*
 * Places a thumb bitmap centered on the divider's x position and centered vertically in the view
 * by translating its shader's local matrix. It also keeps the thumb's on-screen rectangle for hit
 * testing. Both size and divider changes recompute the matrix through updateMatrix.
 */
package com.selvetor.citrus.ui.widget.splitimageview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.selvetor.citrus.util.ClampBitmapShader

internal class ThumbController(
    bitmap: Bitmap?,
    private var dividerPosition: Float
) {

    /**
     * A null bitmap gives zero size and no shader, so draw does nothing.
     */
    private val width = bitmap?.width?.toFloat() ?: 0f
    private val height = bitmap?.height?.toFloat() ?: 0f

    private val bounds = RectF()
    private val matrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = bitmap?.let { ClampBitmapShader(it) }
    }

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Example: view 1000x600, divider 0.5, thumb 40x40 gives a translation of (480, 280) and
     * bounds (480, 280, 520, 320).
     */
    private fun updateMatrix() {
        bounds.set(
            0f,
            0f,
            width,
            height
        )
        matrix.setTranslate(
            viewWidth * dividerPosition - width / 2f,
            (viewHeight - height) / 2f
        )
        matrix.mapRect(bounds)
        paint.shader?.setLocalMatrix(matrix)
    }

    fun draw(canvas: Canvas) {
        if (paint.shader == null) return
        // Fills the whole canvas with the shader; outside the translated bitmap, CLAMP mode
        // repeats the bitmap's edge pixels.
        canvas.drawPaint(paint)
    }

    /**
     * Edges count as inside, and the test uses the bounds from the most recent updateMatrix.
     */
    fun isTouched(x: Float, y: Float) = x >= bounds.left && x <= bounds.right
            && y >= bounds.top && y <= bounds.bottom

    fun onDividerPositionChanged(position: Float) {
        dividerPosition = position
        updateMatrix()
    }

    fun onViewMeasure(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        updateMatrix()
    }
}
