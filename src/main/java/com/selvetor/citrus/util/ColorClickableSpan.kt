/*
 * A ClickableSpan that draws its text in a fixed color, underlined only when isUnderline is true,
 * and runs a no-argument callback on click, ignoring which view was clicked.
 */
package com.selvetor.citrus.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ColorClickableSpan(
    private val color: Int,
    private val isUnderline: Boolean = false,
    private val onClick: () -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderline
        ds.color = color
    }
}
