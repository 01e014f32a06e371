/*
 * Drives a before/after image comparison: two ImageControllers supply shaders for the left and
 * right images, which are drawn clipped at a movable vertical divider, with pan and pinch zoom
 * applied to both images alike. The host view forwards measure, draw and touch calls here. Touches
 * run through a small state machine (idle, scroll, scale, thumb) that updates the divider,
 * translation and scale, and transformImages then clamps the pan and pushes one shared transform
 * to both controllers. Uri-based loads are queued as lazy jobs that a single coroutine joins in
 * order. While no right shader exists the controller is in preview mode, drawing only the left
 * image at full width and declining touches.
 */
package com.selvetor.citrus.ui.widget.splitimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withClip
import com.selvetor.citrus.R
import com.selvetor.citrus.extension.main
import com.selvetor.citrus.util.ImageHelper
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class SplitImageController(
    private val context: Context,
    scaleMode: ScaleMode,
    hasThumb: Boolean
) : CoroutineScope {
    /**
     * SupervisorJob keeps a failing load job from cancelling the scope and with it the queue
     * consumer.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    /**
     * When false, touches can still drag the thumb, but there is no pan or zoom and
     * transformImages is not run on touch events.
     */
    private var isInteractive = false

    private var viewWidth = 0f
    private var viewHeight = 0f

    /**
     * Fraction of the view width, kept within 0..1 by setDividerPosition.
     */
    private var dividerPosition = DEFAULT_DIVIDER_POSITION

    /**
     * Zoom shared by both images, clamped to SCALE_MIN..SCALE_MAX in onScale.
     */
    private var scale = SCALE_MIN
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())

    private var state = State.IDLE

    /**
     * The first move from a pointer with a new id only records that id, so switching fingers does
     * not make the pan jump.
     */
    private var pointerId = -1
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val dividerPaint: Paint
    private val thumbController: ThumbController?

    private val imageClipRect = RectF()
    /**
     * Bounds of the left image after its matrix; drawing is clipped to it, so the view outside the
     * image stays empty.
     */
    private val clipRect = RectF()
    private val scaleFocus = PointF()
    /**
     * Pan offset in view pixels, limited by fixTranslation to what the scaled image can cover.
     */
    private val translate = PointF()
    private val touch = PointF()

    private var isPreview = true

    /**
     * CONFLATED holds at most one pending job; a new send replaces one the consumer has not yet
     * taken.
     */
    private val updateChannel = Channel<Job>(Channel.CONFLATED)

    private val leftImageController: ImageController
    private val rightImageController: ImageController

    init {
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = context.resources.getDimension(R.dimen.splitImageView_divider_width)

            color = ResourcesCompat.getColor(
                context.resources,
                R.color.main_2c,
                context.theme
            )
        }

        thumbController = if (hasThumb) {
            createThumbController(dividerPosition)
        } else {
            null
        }

        // Quick scale (double-tap then drag) is off, so zoom only comes from two-finger pinches.
        scaleDetector.isQuickScaleEnabled = false

        val imageHelper = ImageHelper(context)
        leftImageController = ImageController(imageHelper, scaleMode)
        rightImageController = ImageController(imageHelper, scaleMode)

        // Runs queued image updates one after another
        launch {
            // join both starts a lazy job and waits for it, so two loads never overlap.
            updateChannel.consumeEach { it.join() }
        }
    }

    private fun PointF.add(x: Float, y: Float) {
        this.x += x
        this.y += y
    }

    private fun createThumbController(initialPosition: Float): ThumbController {
        val thumbDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ic_splitimageview_thumb,
            context.theme
        )
        return ThumbController(thumbDrawable?.toBitmap(), initialPosition)
    }

    private fun drawImages(canvas: Canvas) {
        // Clip by view area
        canvas.withClip(clipRect) {
            // Draw left image
            val clipWidth = if (isPreview) {
                viewWidth
            } else {
                viewWidth * dividerPosition
            }

            // drawPaint fills the current clip with the shader, so the clip alone decides which
            // side shows each image.
            leftImageController.getShader()?.let {
                canvas.withClip(0f, 0f, clipWidth, viewHeight) {
                    imagePaint.shader = it
                    drawPaint(imagePaint)
                }
            }

            // Draw right image
            rightImageController.getShader()?.let {
                canvas.withClip(clipWidth, 0f, viewWidth, viewHeight) {
                    imagePaint.shader = it
                    drawPaint(imagePaint)
                }
            }
        }
    }

    /**
     * Uses the left image's size for both images. Example: view 1000, image 800, correction 1,
     * scale 2 give clipWidth -600, so translate.x is held within ±300; an image narrower than the
     * view gets translation 0.
     */
    private fun fixTranslation() {
        val clipWidth = viewWidth - (leftImageController.getWidth() * leftImageController.getCorrectionScale() * scale)
        val clipHeight = viewHeight - (leftImageController.getHeight() * leftImageController.getCorrectionScale() * scale)

        translate.set(
            if (clipWidth > 0f) {
                0f
            } else {
                val border = abs(clipWidth / 2f)
                translate.x.coerceIn(-border, border)
            },
            if (clipHeight > 0f) {
                0f
            } else {
                val border = abs(clipHeight / 2f)
                translate.y.coerceIn(-border, border)
            }
        )
    }

    private fun onTouchStart(event: MotionEvent) {
        // The thumb takes priority over scrolling; if neither applies, state is left unchanged.
        if (thumbController?.isTouched(event.x, event.y) == true) {
            state = State.THUMB
        } else if (isInteractive) {
            state = State.SCROLL
        }

        touch.set(event.x, event.y)
    }

    private fun onTouchMove(event: MotionEvent) {
        if (state == State.SCROLL) {
            val id = event.getPointerId(event.actionIndex)

            if (pointerId == id) {
                translate.add(event.x - touch.x, event.y - touch.y)
            } else {
                pointerId = id
            }
        } else if (state == State.THUMB) {
            // Horizontal movement is converted to a fraction: 50 px in a 1000 px view moves the
            // divider by 0.05.
            setDividerPosition(dividerPosition + (event.x - touch.x) / viewWidth)
        }

        touch.set(event.x, event.y)
    }

    /**
     * Called after new images load; clipRect is remapped so the clip matches the untransformed
     * image.
     */
    private fun resetTransform() {
        translate.set(0f, 0f)
        scale = 1f

        leftImageController.transform(1f, translate.x, translate.y)
        leftImageController.getMatrix().mapRect(clipRect, imageClipRect)

        rightImageController.transform(scale, translate.x, translate.y)
    }

    private fun transformImages() {
        fixTranslation()

        leftImageController.transform(scale, translate.x, translate.y)
        leftImageController.getMatrix().mapRect(clipRect, imageClipRect)
        rightImageController.transform(scale, translate.x, translate.y)
    }

    fun onDraw(canvas: Canvas) {
        drawImages(canvas)

        if (!isPreview) {
            // Uses canvas size rather than viewWidth, so the line matches the measured width only
            // when the two agree.
            canvas.drawLine(
                canvas.width * dividerPosition,
                0f,
                canvas.width * dividerPosition,
                canvas.height.toFloat(),
                dividerPaint
            )

            thumbController?.draw(canvas)
        }
    }

    /**
     * Returns true while a gesture is active so the host keeps receiving the rest of it.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (isPreview) return false

        // The detector is not fed during a thumb drag, so a second finger cannot start a zoom
        // mid-drag.
        if (isInteractive && state != State.THUMB) {
            scaleDetector.onTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchStart(event)
            MotionEvent.ACTION_MOVE -> onTouchMove(event)
            MotionEvent.ACTION_UP -> state = State.IDLE
            MotionEvent.ACTION_CANCEL -> state = State.IDLE
        }

        // Runs after every event, including up and cancel, so the clamped transform and clipRect
        // stay current.
        if (isInteractive) {
            transformImages()
        }

        return state != State.IDLE
    }

    fun onViewMeasure(width: Int, height: Int) {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        leftImageController.onViewMeasure(viewWidth, viewHeight)
        rightImageController.onViewMeasure(viewWidth, viewHeight)

        transformImages()

        thumbController?.onViewMeasure(width, height)
    }

    fun setDividerPosition(position: Float) {
        dividerPosition = position.coerceIn(0f, 1f)
        thumbController?.onDividerPositionChanged(dividerPosition)
    }

    fun setImages(@DrawableRes leftResId: Int, @DrawableRes rightResId: Int) {
        // runBlocking holds the calling thread until both images are set; imageClipRect must be
        // filled before resetTransform maps it.
        runBlocking {
            leftImageController.setImage(leftResId)
            imageClipRect.set(0f, 0f, leftImageController.getWidth(), leftImageController.getHeight())

            rightImageController.setImage(rightResId)

            isPreview = rightImageController.getShader() == null

            resetTransform()
        }
    }

    fun setImages(leftUri: Uri, rightUri: Uri?, onImagesSet: () -> Unit) {
        // Lazy, so the job only runs when the queue consumer joins it. It runs on the main thread,
        // which draws and touches this state; the images decode on IO.
        val job = launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
            // Both images load concurrently, and the state below changes only once both have
            // finished.
            awaitAll(
                async { leftImageController.setImage(leftUri) },
                async { rightImageController.setImage(rightUri) }
            )

            imageClipRect.set(0f, 0f, leftImageController.getWidth(), leftImageController.getHeight())

            isPreview = rightImageController.getShader() == null

            resetTransform()

            main {
                onImagesSet()
            }
        }

        updateChannel.trySend(job)
    }

    fun setInteractive(isInteractive: Boolean) {
        this.isInteractive = isInteractive
    }

    /**
     * Saves the state active before the pinch and restores it at the end, so a scroll interrupted
     * by a pinch carries on.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private lateinit var previousState: State

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            previousState = state
            state = State.SCALE

            scaleFocus.set(detector.focusX, detector.focusY)

            return true
        }

        /**
         * The pan is scaled by factor - 1 so the image grows around the current offset. Example:
         * scale 2, translate.x 100, factor 1.1 add 10 plus the focus shift, and scale becomes 2.2.
         * At SCALE_MAX no extra shift is added.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleWidth = if (scale < SCALE_MAX) {
                detector.scaleFactor - 1f
            } else {
                0f
            }

            val spX = translate.x * scaleWidth
            val spY = translate.y * scaleWidth

            scale = (scale * detector.scaleFactor).coerceIn(SCALE_MIN, SCALE_MAX)
            translate.add(
                x = detector.focusX - scaleFocus.x + spX,
                y = detector.focusY - scaleFocus.y + spY
            )
            scaleFocus.set(detector.focusX, detector.focusY)

            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            state = previousState
        }
    }

    /**
     * IDLE means no gesture, SCROLL is panning, SCALE is pinching and THUMB is dragging the
     * divider.
     */
    private enum class State {
        IDLE, SCALE, SCROLL, THUMB
    }

    companion object {
        private const val SCALE_MIN = 1f
        private const val SCALE_MAX = 5f
        private const val DEFAULT_DIVIDER_POSITION = 0.5f
    }
}
