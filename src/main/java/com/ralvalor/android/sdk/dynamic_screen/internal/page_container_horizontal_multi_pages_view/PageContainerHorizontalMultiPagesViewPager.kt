/*
 * A ViewPager that can block user paging and can animate programmatic page changes with a chosen
 * duration. After inflation it puts its own FixedDurationScroller into ViewPager's private
 * scroller field by reflection. setAnimationDurationMs sets the duration on that scroller. Every
 * touch event resets the duration to null before normal handling, so a duration set by a caller
 * lasts only until the user next touches the pager.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import rendaria.FixedDurationScroller

internal class PageContainerHorizontalMultiPagesViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val scroller = FixedDurationScroller(context)
    /**
     * When false, both touch handlers return false without calling ViewPager, so the user cannot
     * swipe between pages.
     */
    private var pagingEnabled = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Swap the ViewPager's private scroller for one whose animation duration can be set
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            // The private field needs isAccessible before it can be set. If the field is absent,
            // the NoSuchFieldException is caught and ViewPager keeps its own scroller.
            scroller.isAccessible = true
            this.scroller.setDurationMs(null)
            scroller.set(this, this.scroller)
        } catch (e: NoSuchFieldException) {
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        scroller.setDurationMs(null)
        return if (pagingEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scroller.setDurationMs(null)
        return if (pagingEnabled) super.onTouchEvent(event) else false
    }

    fun setAnimationDurationMs(durationMs: Int?) = scroller.setDurationMs(durationMs)

    fun setPagingEnabled(enabled: Boolean) {
        this.pagingEnabled = enabled
    }
}
