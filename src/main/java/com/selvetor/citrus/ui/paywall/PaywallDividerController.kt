/*
 * Draws a vertical divider line that sits at a fractional horizontal position and fades to
 * transparent near its bottom. Size and bottom-padding updates rebuild the gradient shader only
 * when a value changes. Position updates are just stored and take effect on the next draw.
 */
package com.selvetor.citrus.ui.paywall

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.annotation.Keep

import divider.DividerDrawer

import com.selvetor.citrus.R

@Keep
class PaywallDividerController(context: Context) : DividerDrawer {
    private val dividerPaint = Paint()

    private var width: Float = 0f
    private var height: Float = 0f
    private var position: Float = 0f
    private var paddingBottom: Float = 0f

    init {
        dividerPaint.apply {
            strokeWidth = context.resources.getDimension(R.dimen.paywall_divider_width)
            color = context.resources.getColor(R.color.main_2_60, context.theme)
        }
    }

    // Fades the divider out to transparent towards its bottom end.
    private fun updateShader() {
        val end = height - paddingBottom
        // Sets the fade length from the width: for example, width 268 and end 1000 give start 900,
        // so the last 100 px fade out.
        val start = end - width / 2.68f
        dividerPaint.shader =
            LinearGradient(0f, start, 0f, end, dividerPaint.color, 0, Shader.TileMode.CLAMP)
    }

    override fun onViewMeasure(width: Int, height: Int) {
        val h = height.toFloat()
        val w = width.toFloat()
        if (h == this.height && w == this.width) return
        this.height = h
        this.width = w
        updateShader()
    }

    override fun onViewPaddingChanged(top: Float, bottom: Float) {
        if (bottom == this.paddingBottom) return
        this.paddingBottom = bottom
        updateShader()
    }

    override fun onDividerPositionChanged(position: Float) {
        this.position = position
    }

    override fun draw(canvas: Canvas) {
        // The position is a fraction of the canvas width: for example, 0.5 on a 400 px canvas
        // draws the line at x = 200.
        val x = position * canvas.width
        canvas.drawLine(x, 0f, x, height - paddingBottom, dividerPaint)
    }

    override fun setAlpha(alpha: Int) = Unit
}
