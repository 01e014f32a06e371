/*
 * Reads ds_cornerRadius from the styled attributes, then installs an outline provider that rounds
 * the view's bounds. Setting the radius switches outline clipping on or off and asks for a new
 * outline.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.ralvalor.android.sdk.dynamic_screen.R
import android.widget.FrameLayout

/**
 * FrameLayout whose content is clipped to rounded corners of [cornerRadius] pixels.
 */
class DynamicScreenCornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            // Only positive radii clip, so the default of 0 leaves content unclipped.
            clipToOutline = value > 0f
            // The view keeps its outline until told otherwise, so without this call a new radius
            // would not show.
            invalidateOutline()
        }

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerView)
        // getDimension converts to pixels, so 8dp at density 2 gives 16f. This goes through the
        // setter before the custom provider exists, but the provider reads cornerRadius on each
        // call.
        cornerRadius = attributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerRadius, 0f)
        // The TypedArray has to be recycled once it has been read.
        attributes.recycle()
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
    }
}
