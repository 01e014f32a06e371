/*
 * A FrameLayout that shows a TwoBitmapImage with a draggable vertical separator line over it, and
 * lets the user pan the image with one finger and pinch to zoom it. onTouchEvent sends every event
 * to a ScaleGestureDetector first, then to a one-finger or two-finger handler chosen by pointer
 * count. After a gesture, coroutines on the view tree's lifecycle scope clamp the image back
 * inside its bounds (fixPosition) or grow its scale back toward mediumScale (fixScaling). Every
 * change of position, scale or separator ends with image.move(calcMoveValueWithScale()), so the
 * split point is recomputed in image coordinates. setWidthHeight must come before setBitmaps,
 * because the stored screen size feeds both the bitmap Size and the separator's starting position.
 */
package com.selvetor.citrus.ui.interactiveimage

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.ViewInteractiveLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.math.roundToInt

class InteractiveImage : FrameLayout {

    private val binding: ViewInteractiveLayoutBinding = ViewInteractiveLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())

    var enableMove: Boolean = false
    var enableScale: Boolean = false
    var imageDx: Float = 0f
    var imageDy: Float = 0f
    /**
     * Half the separator handle's width, subtracted so the handle is centred on the line.
     */
    private val separatorOffset: Float
        get() = binding.separator.root.width / 2f

    /**
     * True while a pinch is running with scaling enabled; twoFingerAction ignores all events while
     * it is set.
     */
    private var isScaling: Boolean = false

    /**
     * A flag that sets the image in preview mode.
     */
    var previewMode: Boolean = false
        set(previewMode) {
            binding.separator.root.visibility = if (previewMode) View.GONE else View.VISIBLE
            binding.line.visibility = if (previewMode) View.GONE else View.VISIBLE
            field = previewMode
        }

    /**
     * Both jobs are kept so that a new ACTION_DOWN can cancel an animation that is still running.
     */
    private var fixPositionJob: Job? = null
    private var fixScalingJob: Job? = null

    /**
     * onScale keeps the scale within minScale..maxScale, and fixScaling grows it back up to
     * mediumScale.
     */
    private var mediumScale = 1f
    private var minScale = 1f
    private var maxScale = 4f
    private var scale = 1f

    /**
     * Set to ONE on ACTION_DOWN and reset to UNKNOWN when a second pointer lifts, so a finger left
     * on screen after a pinch does not pan until a fresh down.
     */
    private var fingerCount = FingerCount.UNKNOWN
    private var separatorVisible = false

    private var screenWidth = 0
    private var screenHeight = 0

    // The maximum and minimum values on the X and Y axes for the gesture of moving the image with one finger
    private val maxImageHeight: Float
        get() = (imageHeight * scale.coerceAtLeast(1f) - imageHeight) / 2
    private val maxImageWidth: Float
        get() = (imageWidth * scale.coerceAtLeast(1f) - imageWidth) / 2
    private val minImageHeight: Float
        get() = -maxImageHeight
    private val minImageWidth: Float
        get() = -maxImageWidth
    /**
     * The left bitmap's height, capped at the view's height; the width below is capped the same
     * way.
     */
    private val imageHeight: Int
        get() {
            val height = image.leftBitmapHeight
            val screen = image.height
            return if (height > screen) screen else height
        }
    private val imageWidth: Int
        get() {
            val width = image.leftBitmapWidth
            val screen = image.width
            return if (width > screen) screen else width
        }
    /**
     * Offsets from the image, truncated to whole pixels; only onTouchMove uses them.
     */
    private val verticalOffset: Int
        get() = image.verticalOffset.toInt()
    private val horizontalOffset: Int
        get() = image.horizontalOffset.toInt()
    private val image: TwoBitmapImage
        get() = binding.image

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    ) {
        // XML attributes are read only here. The three-argument body has already run by now, so
        // these values override it.
        if (attributeSet != null) setAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // previewMode is still false at this point, so separatorVisible starts as true unless
        // setAttributes changes it.
        separatorVisible = !previewMode
    }

    /**
     * Calculates the offset value on the X axis for the divisor and graph.
     *
     * @return divider offset and graph offset sum.
     */
    private fun calcMoveValue(): Int =
        (binding.line.x / scale).roundToInt() + binding.image.getScaleDiv(scale)

    /**
     * Recalculates the offset value relative to the current value in the image scaling process.
     *
     * @return offset value relative to the current value.
     */
    private fun calcMoveValueWithScale(): Float =
        calcMoveValue() - (image.x) / image.scaleX

    /**
     * Perform the action associated with the gesture with one finger.
     */
    private fun oneFingerAction(motionEvent: MotionEvent) {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                fingerCount = FingerCount.ONE
                // Stores the gap between the image and the finger, so a drag keeps the grab point.
                // With image.x at 0 and rawX at 300, dx is -300; a move to 350 gives x = 50.
                imageDx = image.x - motionEvent.rawX
                imageDy = image.y - motionEvent.rawY
                fixScalingJob?.cancel()
                fixPositionJob?.cancel()
            }

            // Panning needs moving to be enabled, a zoom above 1 and a gesture that began with
            // this finger going down.
            MotionEvent.ACTION_MOVE -> if (fingerCount == FingerCount.ONE && enableMove && scale > 1f) {
                onTouchMove(motionEvent.rawX + imageDx, motionEvent.rawY + imageDy)
                invalidate()
            }

            // When the finger lifts, the image snaps back inside its bounds.
            MotionEvent.ACTION_UP -> startFixingPosition()
        }
    }

    /**
     * Perform the action associated with the gesture with two fingers.
     */
    private fun twoFingerAction(motionEvent: MotionEvent) {
        if (isScaling) return

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_POINTER_UP -> {
                fingerCount = FingerCount.UNKNOWN
                // No job is started when the view has no lifecycle owner.
                fixScalingJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) { fixScaling() }
            }
        }
    }

    /**
     * An algorithm for fixing the position of the image: when the image is
     * outside the allowed bounds, it aligns to the border.
     */
    private suspend fun fixPosition() {
        // The suspension point lets a cancelled job stop here and lets other main-thread work run
        // between passes.
        yield()
        // Each axis is clamped to the bounds from maxImageWidth/maxImageHeight, which, unlike
        // onTouchMove, ignore the offsets.
        val isX = image.x in minImageWidth..maxImageWidth
        val isY = image.y in minImageHeight..maxImageHeight
        if (!isX) {
            if (image.x < minImageWidth) image.x = minImageWidth
            else if (image.x > maxImageWidth) image.x = maxImageWidth
        }
        if (!isY) {
            if (image.y < minImageHeight) image.y = minImageHeight
            else if (image.y > maxImageHeight) image.y = maxImageHeight
        }

        // The method returns only if both axes were already in bounds at the start of this pass. A
        // pass that had to clamp updates the split and recurses once more, and that second pass
        // finds the image in bounds.
        if (isX && isY) return

        image.move(calcMoveValueWithScale())
        fixPosition()
    }

    /**
     * Image scaling algorithm, in case the image is in a state of scaling
     * less than the middle and it no longer scales, then this algorithm
     * simulates the scaling of the image, which increases the image until
     * it reaches the state of normal scaling.
     */
    private suspend fun fixScaling() {
        yield()
        // Grows by 0.05 about every 16 ms until the scale is no longer below mediumScale. From
        // 0.92 it goes to 0.97 and then 1.02, so it can overshoot by less than one step.
        if (scale < mediumScale) {
            scale += 0.05f
            image.scaleX = scale
            image.scaleY = scale
            binding.image.move(calcMoveValueWithScale())
            delay(16)
            fixScaling()
        }
    }

    /**
     * Action when moving the image with one finger.
     */
    private fun onTouchMove(newX: Float, newY: Float) {
        // Each pair below works out to ±|max - offset|. With maxImageHeight at 500 and
        // verticalOffset at 100, y ranges from -400 to 400; with 50 and 100, it ranges from -50 to
        // 50. Because the range is symmetric, min never exceeds max.
        val minY = if (maxImageHeight - verticalOffset < 0) {
            maxImageHeight - verticalOffset
        } else {
            minImageHeight + verticalOffset
        }

        val maxY = if (maxImageHeight - verticalOffset > 0) {
            maxImageHeight - verticalOffset
        } else {
            minImageHeight + verticalOffset
        }

        val minX = if (maxImageWidth - horizontalOffset < 0) {
            maxImageWidth - horizontalOffset
        } else {
            minImageWidth + horizontalOffset
        }

        val maxX = if (maxImageWidth - horizontalOffset > 0) {
            maxImageWidth - horizontalOffset
        } else {
            minImageWidth + horizontalOffset
        }

        image.x = newX.coerceAtMost(maxX).coerceAtLeast(minX)
        image.y = newY.coerceAtMost(maxY).coerceAtLeast(minY)

        image.move(calcMoveValueWithScale())
    }

    /**
     * Resetting the image to its original state, restoring the image to its original size
     * and position.
     */
    private fun resetImage() {
        // Only the view's scale is reset here; callers set the scale field themselves. With the
        // scale at 1 the bounds collapse to 0, so the position fix moves the image back to 0,0.
        image.scaleX = 1f
        image.scaleY = 1f
        imageDx = 0f
        imageDy = 0f
        image.invalidate()
        startFixingPosition()
    }

    /**
     * Get all attributes from xml.
     *
     * @param attributeSet The attribute set.
     */
    private fun setAttributes(context: Context, attributeSet: AttributeSet) {
        val a: TypedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.InteractiveImage)

        // All attributes default to false when absent.
        enableScale = a.getBoolean(R.styleable.InteractiveImage_enableScale, false)
        enableMove = a.getBoolean(R.styleable.InteractiveImage_enableMove, false)
        previewMode = a.getBoolean(R.styleable.InteractiveImage_previewMode, false)
        // This runs after previewMode, so the XML separatorVisible decides the handle's
        // visibility, while the line keeps the visibility set by previewMode.
        setSeparatorVisible(a.getBoolean(R.styleable.InteractiveImage_separatorVisible, false))

        // The TypedArray is recycled once all values are read.
        a.recycle()
    }

    private fun setSeparatorVisible(visible: Boolean) {
        binding.separator.root.visibility = if (visible) View.VISIBLE else View.GONE
        separatorVisible = visible
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSeparator() {
        // Runs only once the screen size is known, and only while the line is still at 0, so
        // repeated size calls do not re-centre the line or add listeners.
        if (screenWidth == 0 || screenHeight == 0 || binding.line.x != 0f) return

        // The line starts at the horizontal centre of the screen.
        binding.line.x = screenWidth / 2f
        binding.separator.root.setOnTouchListener(
            object : OnTouchListener {
                private var dX = 0f
                private var dragging = false

                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                    when (motionEvent?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            dragging = true
                            // Stores the gap between the line and the finger, so the line does not
                            // jump to the touch point.
                            dX = binding.line.x - motionEvent.rawX
                        }

                        MotionEvent.ACTION_UP -> {
                            dragging = false
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (dragging) {
                                // The line is clamped to 0..screenWidth, and the handle is shifted
                                // left by half its width. For example, with a 40-pixel handle and
                                // the line at 0, the handle sits at -20.
                                val newX = (motionEvent.rawX + dX)
                                    .coerceAtMost(screenWidth.toFloat())
                                    .coerceAtLeast(0f)

                                val separatorX = (motionEvent.rawX + dX - separatorOffset)
                                    .coerceAtMost(screenWidth - separatorOffset)
                                    .coerceAtLeast(-separatorOffset)

                                binding.line.x = newX
                                binding.separator.root.x = separatorX
                                image.move(calcMoveValueWithScale())
                            }
                        }
                        else -> {}
                    }
                    // Returning true consumes the separator's touches, so they do not reach this
                    // layout's pan and zoom handling.
                    return true
                }
            }
        )
    }

    private fun startFixingPosition() {
        // fixPositionJob becomes null when the view has no lifecycle owner, and then nothing
        // clamps the image.
        fixPositionJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) { fixPosition() }
    }

    fun setWidthHeight(screenWidth: Int, screenHeight: Int) {
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight

        image.screenWidth = screenWidth
        image.screenHeight = screenHeight
        setupSeparator()
    }

    fun setBitmaps(leftBitmap: Bitmap, rightBitmap: Bitmap, animated: Boolean = false) {
        // The scale field is reset to minScale before resetImage, so the bounds used by the
        // position fix are those of an unzoomed image.
        image.setBitmaps(leftBitmap, rightBitmap, Size(screenWidth, screenHeight), animated)
        scale = minScale
        resetImage()
    }

    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        // The detector sees each event first, so onScaleBegin can set isScaling before
        // twoFingerAction checks it.
        scaleDetector.onTouchEvent(motionEvent)

        // Events with three or more pointers reach neither handler, though the detector still sees
        // them.
        if (motionEvent?.pointerCount == 2) {
            twoFingerAction(motionEvent)
        }
        if (motionEvent?.pointerCount == 1) {
            oneFingerAction(motionEvent)
        }
        return true
    }

    /**
     * Change image offset.
     *
     * @param screenXOffset offset.
     */
    fun move(screenXOffset: Int) {
        // Sets the line and the image split to the raw offset directly. Neither the separator
        // handle nor the scale correction is applied.
        binding.line.x = screenXOffset.toFloat()
        image.move(screenXOffset.toFloat())
    }

    fun destroy() = image.destroy()

    /**
     * A class that implements the two-finger gesture of changing the image.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            // A missing detector or disabled scaling leaves the scale unchanged but still returns
            // true.
            val scaleFactor: Float = detector?.scaleFactor ?: return true
            if (!enableScale) return true

            isScaling = true

            // For example, a scale of 2 times a factor of 1.1 gives 2.2, and the result is always
            // kept within 1..4.
            scale = (scale * scaleFactor).coerceIn(minScale, maxScale)
            image.scaleX = scale
            image.scaleY = scale

            binding.image.move(calcMoveValueWithScale())
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            // A pinch counts as scaling only when scaling is enabled, so with it disabled
            // twoFingerAction still handles pointer-up.
            isScaling = enableScale
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            super.onScaleEnd(detector)
            isScaling = false
        }
    }
}
