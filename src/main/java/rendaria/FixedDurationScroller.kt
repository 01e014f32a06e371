/*
 * Makes every startScroll call on this Scroller use the stored duration, ignoring the duration the
 * caller asks for.
 */
package rendaria

import android.content.Context
import android.widget.Scroller

/**
 * Forces scrolls to have a fixed duration, whatever duration is requested.
 */
internal class FixedDurationScroller(val context: Context) : Scroller(context) {

    private var durationMs = DEFAULT_DURATION_MS

    fun setDurationMs(durationMs: Int?) {
        // Null restores the 200 ms default, which undoes an earlier custom duration.
        this.durationMs = durationMs ?: DEFAULT_DURATION_MS
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, durationMs)
    }

    companion object {
        private const val DEFAULT_DURATION_MS = 200
    }
}
