package com.selvetor.citrus.extension

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat.getColor
import com.selvetor.citrus.util.ColorClickableSpan

/**
 * Adds clickable colored span to the text to make span part clickable.
 *
 * @param stringId string resource with the substring of [SpannableString] to make clickable
 * @param colorId color resource of the clickable span
 * @param onClick click callback
 */
fun SpannableString.setClickableSpan(
    context: Context,
    @StringRes stringId: Int,
    @ColorRes colorId: Int,
    onClick: () -> Unit
) {
    val text = context.getString(stringId)
    // Only the first occurrence gets the span; the text must be present, since indexOf returns -1
    // otherwise.
    val start = indexOf(text)
    val end = start + text.length

    // With INCLUSIVE_EXCLUSIVE, text inserted at start joins the span, text inserted at end does
    // not.
    this.setSpan(
        ColorClickableSpan(
            getColor(context, colorId),
            onClick = { onClick() }),
        start,
        end,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
}
