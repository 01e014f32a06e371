/*
 * Routes taps on a TextView to the ClickableSpan under the finger: the touch point is mapped to a
 * character offset of the layout, and a span found at that offset is clicked when the finger
 * lifts.
 */
package com.selvetor.citrus.util

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method that only delivers taps to the [ClickableSpan]s of a text, without selecting or
 * highlighting the link as LinkMovementMethod does.
 */
object ClickableMovementMethod : BaseMovementMethod() {

    override fun canSelectArbitrarily() = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Any event but ACTION_UP clicks nothing; a DOWN over a span is reported as handled, while
        // MOVE, CANCEL or a DOWN off a span are not.
        if (event.actionMasked != MotionEvent.ACTION_UP) {
            return event.actionMasked == MotionEvent.ACTION_DOWN && spanAt(widget, buffer, event) != null
        }
        val span = spanAt(widget, buffer, event) ?: return false
        span.onClick(widget)
        return true
    }

    private fun spanAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        // Shifts view coordinates into layout coordinates: with a left padding of 16 and scrollX
        // 0, a tap at x 50 lands at layout x 34.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return null
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }
}
