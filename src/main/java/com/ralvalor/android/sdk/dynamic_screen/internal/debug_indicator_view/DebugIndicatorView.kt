/*
 * Frame layout that inflates the debug indicator layout and lets a presenter drive its visibility.
 * Window attach and detach are forwarded to the presenter, which subscribes to debug parameter
 * changes while attached and sets VISIBLE or GONE through the visibility listener it was given. In
 * the layout editor a do-nothing listener is used instead, so DynamicScreenGraph is never queried
 * there.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import rendaria.DynamicScreenGraph

class DebugIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent adds the inflated layout as a child during construction.
     */
    private val rootView: View =
        inflate(context, R.layout.debug_indicator_view, this)

    /**
     * Lazy, so the presenter and its DynamicScreenGraph lookup are created on the first attach
     * rather than in the constructor.
     */
    private val userAction: DebugIndicatorContract.WindowLifecycleListener by lazy {
        createUserAction()
    }

    private fun createVisibilityListener() = object : DebugIndicatorContract.VisibilityListener {
        override fun onVisibilityChanged(visible: Boolean) {
            visibility = visible.toVisibility()
        }
    }

    private fun createUserAction(): DebugIndicatorContract.WindowLifecycleListener {
        return if (isInEditMode) {
            // Don't make any call when in Edit mode
            NoOpUserAction()
        } else {
            DebugIndicatorPresenter(
                visibilityListener = createVisibilityListener(),
                debugManager = DynamicScreenGraph.getDebugParamsHolder(),
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }

    /**
     * False maps to GONE rather than INVISIBLE, so a hidden indicator also gives up its layout
     * space.
     */
    private fun Boolean.toVisibility(): Int {
        return when (this) {
            true -> VISIBLE
            false -> GONE
        }
    }

    private class NoOpUserAction : DebugIndicatorContract.WindowLifecycleListener {

        override fun onAttachedToWindow() {}

        override fun onDetachedFromWindow() {}

    }

}
