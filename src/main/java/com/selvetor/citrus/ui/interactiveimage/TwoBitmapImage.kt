/*
 * Draws two bitmaps in one view, split at a vertical divider: the left bitmap fills from the
 * image's left edge to the divider, and the right bitmap fills from the divider to the right edge.
 * setBitmaps stores the pair and builds the four source and destination rectangles through
 * initBitmaps. It then rescales both bitmaps on an IO coroutine and swaps them in on the main
 * thread. move shifts the divider and rebuilds the rectangles, and onDraw only paints rectangles
 * already computed. All geometry is derived on demand from screenWidth, screenHeight and the left
 * bitmap's size, and destroy recycles every held bitmap.
 */
package com.selvetor.citrus.ui.interactiveimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

internal class TwoBitmapImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * This class reads screenWidth and screenHeight but never assigns them; every geometry getter
     * divides by or subtracts from them.
     */
    var screenWidth = 0
    var screenHeight = 0

    var leftBitmapWidth = 0
    var leftBitmapHeight = 0
    var rightBitmapWidth = 0
    var rightBitmapHeight = 0

    private val rectangles by lazy {
        Rectangles()
    }

    private var centerCrop = false

    private var leftBitmap: Bitmap? = null
    private var rightBitmap: Bitmap? = null
    /**
     * These hold the pre-scaling pair after a swap so destroy can recycle them as well.
     */
    private var originalLeftBitmap: Bitmap? = null
    private var originalRightBitmap: Bitmap? = null

    /**
     * The scaling coroutine, cancelled by setBitmaps before a new pair is taken and by destroy.
     */
    private var updateImageJob: Job? = null

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    // -1 means the divider has not been moved yet
    private var lastX = -1f

    /**
     * The aspect ratio comes from the left bitmap only; the right bitmap's ratio never affects
     * layout.
     */
    private val coefficient: Float
        get() = leftBitmapWidth.toFloat() / leftBitmapHeight

    private val horOffsetPercentage
        get() = horizontalOffset / screenWidth

    /**
     * Maps the divider's screen fraction onto the image's span: with screenWidth 1080 and
     * horizontalOffset 60, the fraction is 0.0556, so a divider at 540 gives (0.5 - 0.0556) /
     * (0.9444 - 0.0556) = 0.5.
     */
    private val finalCoefficient
        get() = normalize(scrollCoefficient, horOffsetPercentage, 1 - horOffsetPercentage)

    /**
     * Tall images fill the screen height and derive their width; the rest fill the width. A
     * 1000x2000 bitmap on 1080x1920 gives coefficient 0.5, imageWidth 960 and horizontalOffset 60.
     */
    private val imageHeight: Int
        get() = if (isVerticalPhoto) screenHeight else (screenWidth / coefficient).toInt()

    private val imageWidth: Int
        get() = if (isVerticalPhoto) (screenHeight * coefficient).toInt() else screenWidth

    private val scrollCoefficient: Float
        get() = safeLastX / screenWidth.toFloat()

    private val srcXLeft: Int
        get() = (leftBitmapWidth * finalCoefficient).toInt()

    private val srcXRight: Int
        get() = (rightBitmapWidth * finalCoefficient).toInt()

    /**
     * centerCrop forces the full-width layout even for tall bitmaps.
     */
    private val isVerticalPhoto: Boolean
        get() = leftBitmapHeight > leftBitmapWidth && !centerCrop

    /**
     * This is negative when a tall image's derived width exceeds screenWidth.
     */
    val horizontalOffset: Float
        get() = if (centerCrop) 0f else ((screenWidth - imageWidth) / 2f)

    /**
     * Before any move, the divider sits at the horizontal centre of the screen.
     */
    val safeLastX: Float
        get() = if (lastX == -1f) {
            screenWidth / 2f
        } else {
            lastX
        }

    val verticalOffset: Float
        get() = ((screenHeight - imageHeight) / 2f)

    /**
     * When a tall image leaves side margins, this keeps the right half from starting left of the
     * image's left edge.
     */
    private fun handleLeftOffset(x: Float): Float {
        return if (isVerticalPhoto && horizontalOffset > 0) {
            x.coerceAtLeast(horizontalOffset)
        } else {
            x
        }
    }

    /**
     * This caps the left half's right edge at the image's right edge under the same condition.
     */
    private fun handleRightOffset(x: Float): Float {
        return if (isVerticalPhoto && horizontalOffset > 0) {
            x.coerceAtMost(horizontalOffset + imageWidth)
        } else {
            x
        }
    }

    /**
     * Holds the four rectangles that onDraw reads; being lazy, they are first computed from
     * whatever state exists at first access.
     */
    internal inner class Rectangles {
        /**
         * The left source spans the divider fraction of the left bitmap's width, capped at
         * imageWidth.
         */
        var leftSrcRect = Rect(
            0,
            0,
            if (srcXLeft > imageWidth) imageWidth else srcXLeft,
            leftBitmapHeight
        )

        var leftDstRect = RectF(
            horizontalOffset,
            verticalOffset,
            handleRightOffset(safeLastX),
            screenHeight - verticalOffset
        )

        /**
         * The right source starts at the same fraction of the right bitmap's width, floored at 0,
         * and runs to its right edge, so the halves meet at the divider.
         */
        var rightSrcRect = Rect(if (srcXRight < 0) 0 else srcXRight, 0, rightBitmapWidth, rightBitmapHeight)
        var rightDstRect = RectF(
            handleLeftOffset(safeLastX),
            verticalOffset,
            screenWidth - horizontalOffset,
            screenHeight - verticalOffset
        )

        /**
         * Uses the same formulas as the initializers, then requests a redraw of the view.
         */
        fun invalidate() {
            leftSrcRect = Rect(
                0,
                0,
                if (srcXLeft > imageWidth) imageWidth else srcXLeft,
                leftBitmapHeight
            )
            leftDstRect = RectF(
                horizontalOffset,
                verticalOffset,
                handleRightOffset(safeLastX),
                screenHeight - verticalOffset
            )
            rightSrcRect = Rect(if (srcXRight < 0) 0 else srcXRight, 0, rightBitmapWidth, rightBitmapHeight)
            rightDstRect = RectF(
                handleLeftOffset(safeLastX),
                verticalOffset,
                screenWidth - horizontalOffset,
                screenHeight - verticalOffset
            )

            this@TwoBitmapImage.invalidate()
        }
    }

    internal fun initBitmaps(leftBitmap: Bitmap, rightBitmap: Bitmap) {
        this.leftBitmap = leftBitmap
        this.rightBitmap = rightBitmap

        leftBitmapWidth = leftBitmap.width
        leftBitmapHeight = leftBitmap.height

        rightBitmapWidth = rightBitmap.width
        rightBitmapHeight = rightBitmap.height

        rectangles.invalidate()
    }

    /**
     * Linearly maps value from [rangeMin, rangeMax] to [0, 1]; values outside the range land below
     * 0 or above 1, which the source-rect caps absorb.
     */
    private fun normalize(value: Float, rangeMin: Float, rangeMax: Float): Float {
        return (value - rangeMin) / (rangeMax - rangeMin)
    }

    private fun updateBitmaps(size: Size, centerCrop: Boolean) {
        // `!= false` is also true for null, so a missing or recycled bitmap stops scaling.
        if (leftBitmap?.isRecycled != false || rightBitmap?.isRecycled != false) {
            return
        }

        var scaledWidth = leftBitmapWidth
        var scaledHeight = leftBitmapHeight
        // Without a view tree lifecycle owner nothing is launched and updateImageJob becomes null.
        updateImageJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.IO) {
            // Wide or centerCrop images take size.width, and tall ones take size.height, keeping
            // the left bitmap's aspect for both; for example, 2000x1000 with width 1080 becomes
            // 1080x540.
            if (centerCrop) {
                val coef = scaledWidth.toFloat() / scaledHeight
                scaledWidth = size.width
                scaledHeight = (scaledWidth / coef).toInt()
            } else if (scaledWidth >= scaledHeight) {
                val coef = scaledWidth.toFloat() / scaledHeight
                scaledWidth = size.width
                scaledHeight = (scaledWidth / coef).toInt()
            } else {
                val coef = scaledWidth.toFloat() / scaledHeight
                scaledHeight = size.height
                scaledWidth = (scaledHeight * coef).toInt()
            }

            val newFirstBitmap = leftBitmap?.run {
                // The bitmap is checked again here because destroy can recycle it while the
                // coroutine runs.
                if (isRecycled) {
                    return@launch
                }

                Bitmap.createScaledBitmap(this, scaledWidth, scaledHeight, false)
            } ?: return@launch

            val newSecondBitmap = rightBitmap?.run {
                if (isRecycled) {
                    return@launch
                }

                Bitmap.createScaledBitmap(this, scaledWidth, scaledHeight, false)
            } ?: return@launch

            // createScaledBitmap may return the same instance when the size already matches, so
            // the swap happens only when both results are new.
            if (newFirstBitmap != leftBitmap && newSecondBitmap != rightBitmap) {
                withContext(Dispatchers.Main) {
                    // The old pair is kept so destroy can still recycle it.
                    originalLeftBitmap = leftBitmap
                    originalRightBitmap = rightBitmap

                    // This runs on the main thread because initBitmaps changes view state and
                    // triggers a redraw.
                    initBitmaps(
                        newFirstBitmap,
                        newSecondBitmap
                    )
                }
            }
        }
    }

    /**
     * Recycles all four held bitmaps, including the ones passed to setBitmaps.
     */
    fun destroy() {
        leftBitmap?.recycle()
        rightBitmap?.recycle()
        originalLeftBitmap?.recycle()
        originalRightBitmap?.recycle()
        updateImageJob?.cancel()
    }

    /**
     * With horizontalOffset 60 and screenWidth 1080, scale 2 gives (240 + 2160 - 1080 + 240) / 4 =
     * 390, and scale 1 gives 120.
     */
    fun getScaleDiv(scale: Float): Int {
        return ((2f * horizontalOffset * scale + screenWidth * scale - screenWidth + 2f * horizontalOffset * scale) / (2f * scale)).roundToInt()
    }

    fun move(x: Float) {
        // Stores x shifted left by twice horizontalOffset, so x 600 with offset 60 gives 480; any
        // value other than -1 replaces the centre default.
        lastX = x - horizontalOffset * 2

        // Rebuilds the same four rectangles as Rectangles.invalidate, assigning them directly.
        rectangles.leftSrcRect = Rect(
            0,
            0,
            if (srcXLeft > imageWidth) imageWidth else srcXLeft,
            leftBitmapHeight
        )
        rectangles.leftDstRect = RectF(
            horizontalOffset,
            verticalOffset,
            handleRightOffset(safeLastX),
            screenHeight - verticalOffset
        )
        rectangles.rightSrcRect = Rect(if (srcXRight < 0) 0 else srcXRight, 0, rightBitmapWidth, rightBitmapHeight)
        rectangles.rightDstRect = RectF(
            handleLeftOffset(safeLastX),
            verticalOffset,
            screenWidth - horizontalOffset,
            screenHeight - verticalOffset
        )

        invalidate()
    }

    /**
     * Draws the left half, then the right; recycled bitmaps are skipped, so nothing paints after
     * destroy.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            leftBitmap?.let {
                if (!it.isRecycled) {
                    canvas.drawBitmap(it, rectangles.leftSrcRect, rectangles.leftDstRect, paint)
                }
            }
            rightBitmap?.let {
                if (!it.isRecycled) {
                    canvas.drawBitmap(it, rectangles.rightSrcRect, rectangles.rightDstRect, paint)
                }
            }
        }
    }

    fun setBitmaps(leftBitmap: Bitmap, rightBitmap: Bitmap, size: Size, centerCrop: Boolean) {
        // centerCrop must be set first because the rectangles built in initBitmaps read
        // isVerticalPhoto.
        this.centerCrop = centerCrop

        // Cancelling first stops an earlier scaling job from swapping its old pair in over this
        // one.
        updateImageJob?.cancel()
        initBitmaps(leftBitmap, rightBitmap)
        updateBitmaps(size, centerCrop)
    }
}
