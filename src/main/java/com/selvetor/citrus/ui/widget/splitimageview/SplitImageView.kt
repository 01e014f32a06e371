/*
 * A custom View that hands drawing, measuring and touch handling to a SplitImageController built
 * from its XML attributes, and cross-fades the whole view when the left image changes. setImages
 * fades the view's alpha down to zero. When that fade ends it hands the URIs to the controller,
 * and once the controller's callback fires it redraws and fades back in. Both animators share one
 * update listener, so whichever is running writes its value straight into alpha.
 */
package com.selvetor.citrus.ui.widget.splitimageview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import com.selvetor.citrus.R

class SplitImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The cast to Float holds because both animators are given float values; this listener is the
     * only thing that changes alpha here.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        alpha = it.animatedValue as Float
    }

    /**
     * Last left URI passed to setImages, null until the first call; a different URI starts a fade,
     * while the same URI only refreshes the controller.
     */
    private var imageId: Uri? = null

    /**
     * Its float range and duration are set in setImages from the current alpha each time a
     * fade-out starts.
     */
    private val fadeOutAnimator = createAnimator(AccelerateInterpolator())

    /**
     * Always animates from fully transparent to opaque, so it is started only after the fade-out
     * has brought alpha to zero.
     */
    internal val fadeInAnimator = createAnimator(DecelerateInterpolator()) {
        setFloatValues(0f, 1f)
    }

    private val controller: SplitImageController

    /**
     * Attribute defaults when absent: scale mode index 0, showThumb and interactive true, and
     * resource ids 0 for both images.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SplitImageView)

        controller = SplitImageController(
            context,
            ScaleMode.from(array.getInteger(R.styleable.SplitImageView_scaleMode, 0)),
            array.getBoolean(R.styleable.SplitImageView_showThumb, true)
        ).apply {
            setInteractive(array.getBoolean(R.styleable.SplitImageView_interactive, true))
            setImages(
                array.getResourceId(R.styleable.SplitImageView_srcLeft, 0),
                array.getResourceId(R.styleable.SplitImageView_srcRight, 0)
            )
        }

        // Must come after every read, since the TypedArray may not be used once recycled.
        array.recycle()
    }

    /**
     * The optional block runs after the shared setup, so it can add to or override those settings.
     */
    private fun createAnimator(
        interpolator: Interpolator,
        block: (ValueAnimator.() -> Unit)? = null
    ) = ValueAnimator().apply {
        this.interpolator = interpolator
        duration = ANIMATION_DURATION
        repeatCount = 0
        addUpdateListener(animatorUpdateListener)
        block?.invoke(this)
    }

    override fun onDraw(canvas: Canvas) {
        controller.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        controller.onViewMeasure(measuredWidth, measuredHeight)
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture; it redraws only
     * when the controller reports a change.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (controller.onTouchEvent(event)) {
            invalidate()
        }
        return true
    }

    fun setDividerPosition(position: Float) {
        controller.setDividerPosition(position)
        invalidate()
    }

    fun setImages(leftUri: Uri, rightUri: Uri?) {
        if (leftUri != imageId) {
            imageId = leftUri

            // Stops a running fade-in so it cannot raise alpha again while the view fades out.
            fadeInAnimator.cancel()
            // Dropping earlier listeners means only the URIs from the latest call are applied when
            // the fade ends, even after several quick calls.
            fadeOutAnimator.removeAllListeners()
            fadeOutAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit

                override fun onAnimationEnd(animator: Animator) {
                    controller.setImages(leftUri, rightUri) {
                        invalidate()
                        fadeInAnimator.start()
                    }
                }
            })
            // A fade-out already running is left to finish and picks up the new listener.
            // Otherwise the duration scales with the remaining alpha, so alpha 0.5 fades in 100 ms
            // and the speed stays the same.
            if (!fadeOutAnimator.isStarted) {
                fadeOutAnimator.duration = (ANIMATION_DURATION * alpha).toLong()
                fadeOutAnimator.setFloatValues(alpha, 0f)
                fadeOutAnimator.start()
            }
        } else {
            // Same left image: no fade, only a controller update and a redraw when its callback
            // fires.
            controller.setImages(leftUri, rightUri) {
                invalidate()
            }
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
