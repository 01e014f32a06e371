/*
 * Draws one circle per adapter item of the attached ViewPager and a filled circle over the current
 * step. setViewPager registers this view as the pager's page-change listener. The scroll and
 * selection callbacks update currentPage and pageOffset, and onDraw turns these into the fill
 * position. Measuring and drawing both read the page count from the adapter, so with no pager or
 * adapter the count is 0 and nothing is drawn.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Dots showing the step of a horizontal multi-page container: one circle per step, the current one
 * filled. The fill follows the scrolling unless [snap] is set.
 */
class DynamicScreenHorizontalMultiPageContainerStepIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var viewPager: ViewPager? = null
    private var currentPage = 0
    private var pageOffset = 0f

    /**
     * The default is 4dp in whole pixels, so 8 at density 2. Changing it requests a layout, since
     * the measured size depends on it.
     */
    var radius: Int = (4 * resources.displayMetrics.density).toInt()
        set(value) { field = value; requestLayout() }
    var centered: Boolean = true
        set(value) { field = value; invalidate() }
    var snap: Boolean = false
        set(value) { field = value; invalidate() }

    init {
        setFillColor(Color.WHITE)
        setPageColor(Color.TRANSPARENT)
        setStrokeColor(Color.WHITE)
        setStrokeWidth((resources.displayMetrics.density).toInt())
    }

    fun setFillColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setPageColor(color: Int) {
        pagePaint.color = color
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setStrokeWidth(width: Int) {
        strokePaint.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setViewPager(viewPager: ViewPager) {
        // Unregisters from any earlier pager so that pager no longer moves the fill.
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        currentPage = viewPager.currentItem
        invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each circle takes 2*radius, each gap one radius, plus one stroke width. With 3 pages,
        // radius 8, stroke 2 and no padding this gives 48+16+2=66. coerceAtLeast stops zero pages
        // from subtracting a radius.
        val desiredWidth = paddingLeft + paddingRight + pageCount * 2 * radius + (pageCount - 1).coerceAtLeast(0) * radius +
            strokePaint.strokeWidth.toInt()
        val desiredHeight = paddingTop + paddingBottom + 2 * radius + strokePaint.strokeWidth.toInt()
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        // Centers are three radii apart: one circle's width plus the one-radius gap used in
        // onMeasure.
        val distance = 3f * radius
        val contentWidth = (count - 1) * distance
        // Centering places the span of centers in the middle: width 66, radius 8 and 3 pages give
        // contentWidth 48 and startX 9. Otherwise the first circle's left edge sits at the left
        // padding.
        val startX = if (centered) (width - contentWidth) / 2f else paddingLeft + radius.toFloat()
        val centerY = height / 2f
        for (i in 0 until count) {
            val x = startX + i * distance
            // The page paint is transparent by default, so this fill is skipped unless
            // setPageColor gives it alpha.
            if (pagePaint.alpha > 0) canvas.drawCircle(x, centerY, radius.toFloat(), pagePaint)
            // The radius is inset by half the stroke, because a stroke is centered on its path;
            // this keeps its outer edge on the circle's radius.
            if (strokePaint.strokeWidth > 0) canvas.drawCircle(x, centerY, radius - strokePaint.strokeWidth / 2, strokePaint)
        }
        // Without snap the fill slides between dots: page 1 with offset 0.5 and distance 24 lands
        // at startX+36. With snap only the selected page counts.
        val fillX = startX + (currentPage + if (snap) 0f else pageOffset) * distance
        canvas.drawCircle(fillX, centerY, radius.toFloat(), fillPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // In snap mode currentPage changes only in onPageSelected. pageOffset is still stored, but
        // onDraw ignores it.
        if (!snap) currentPage = position
        pageOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (snap) {
            currentPage = position
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
