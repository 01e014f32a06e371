package com.selvetor.citrus.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SquareView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    // The width spec is used for both dimensions to keep the view square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height follows the parent's width constraint, and the given height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
