/*
 * Callback contracts between the debug indicator view and its presenter: the presenter reports
 * visibility, and the view reports window attach and detach.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

internal interface DebugIndicatorContract {

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    interface WindowLifecycleListener {
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
    }

}
