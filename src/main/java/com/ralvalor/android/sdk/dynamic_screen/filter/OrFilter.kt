package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * True when one filter of [filters] is true.
 */
data class OrFilter(val filters: List<Filter>) : Filter
