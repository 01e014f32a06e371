package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Always [value].
 */
data class BooleanConstFilter(val value: Boolean) : Filter
