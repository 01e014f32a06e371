/*
 * Turns raw device orientation degrees into one of four UI rotation angles. It reports to the
 * callback only when the angle changes.
 */
package com.selvetor.citrus.ui.camera

import android.content.Context
import android.view.OrientationEventListener

class OrientationListener(
    context: Context,
    private val callback: Callback
) :
    OrientationEventListener(context) {

    private var angle = 0f

    override fun onOrientationChanged(orientation: Int) {
        // -1 is the platform's unknown value, for example when the device lies flat. It is ignored
        // and the last angle is kept.
        if (orientation == -1) return

        // For example, 100 gives -90, 300 gives 90, and 10 or 330 give 0.
        val newAngle = when (orientation) {
            in 45 until 135 -> -90f
            in 135 until 225 -> 180f
            in 225 until 315 -> 90f
            else -> 0f
        }
        // angle starts at 0, so readings in the upright sector never fire the callback until
        // another sector has been seen.
        if (newAngle != angle) {
            callback.onOrientationChanged(newAngle)
        }
        angle = newAngle
    }

    interface Callback {

        fun onOrientationChanged(angle: Float)
    }
}
