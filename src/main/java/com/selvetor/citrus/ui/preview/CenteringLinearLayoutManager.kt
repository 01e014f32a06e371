/*
 * Smooth-scrolls a RecyclerView so the target item ends up centred in the visible area, not just
 * brought into view. smoothScrollToPosition builds a private scroller, sets its target and passes
 * it to startSmoothScroll. The scroller overrides two things: the offset calculation, so the
 * item's centre lines up with the box's centre, and the per-pixel speed, which is based on a fixed
 * milliseconds-per-inch rate.
 */
package com.selvetor.citrus.ui.preview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenteringLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Does nothing when the RecyclerView or its context is null, so no scroll starts.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        recyclerView?.context?.let {
            val centeringSmoothScroller = CenteringSmoothScroller(it)
            centeringSmoothScroller.targetPosition = position
            startSmoothScroll(centeringSmoothScroller)
        }
    }

    private class CenteringSmoothScroller(context: Context, private val millisPerInch: Float = 100f) : LinearSmoothScroller(context) {

        /**
         * Moves the view by the distance between the box centre and the view centre, using integer
         * division. For example, box 0..1000 and view 100..300 give 500 - 200 = 300 pixels, so the
         * view moves 300 toward the end.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
            boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)

        /**
         * Milliseconds per pixel. At densityDpi 480 this is 100 / 480 ≈ 0.21 ms per pixel, so one
         * inch takes 100 ms on any screen density.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) =
            millisPerInch / displayMetrics.densityDpi
    }
}
