/*
 * Shows or hides the debug indicator depending on whether a debug screen is set in the debug
 * parameters. It listens for parameter changes only between window attach and detach. It pushes
 * the current state right after subscribing, so a change made while detached still takes effect.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import rendaria.DebugParamsHolder
import rendaria.DebugParamsHolder.ChangeListener

internal class DebugIndicatorPresenter(
    private val visibilityListener: DebugIndicatorContract.VisibilityListener,
    private val debugManager: DebugParamsHolder
) : DebugIndicatorContract.WindowLifecycleListener {

    private val debugListener: ChangeListener = createDebugListener()

    private fun createDebugListener() = object : ChangeListener {
        override fun onChanged() {
            updateVisibility()
        }
    }

    override fun onAttachedToWindow() {
        debugManager.addListener(debugListener)
        refresh()
    }

    override fun onDetachedFromWindow() {
        debugManager.removeListener(debugListener)
    }

    private fun refresh() {
        updateVisibility()
    }

    private fun updateVisibility() {
        visibilityListener.onVisibilityChanged(hasDebugScreen())
    }

    /**
     * Any non-null debug screen counts here, including one that has no page containers.
     */
    private fun hasDebugScreen() = debugManager.debugParams.debugScreen != null

}
