/*
 * Pairs an integer progress value with a subscribed flag as one immutable value.
 */
package com.selvetor.citrus.ui.preview

data class Progress(
    val value: Int,
    val subscribed: Boolean
)
