package com.selvetor.citrus.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // The width spec is used for both dimensions to keep the layout square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height follows the parent's width constraint, and the given height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
