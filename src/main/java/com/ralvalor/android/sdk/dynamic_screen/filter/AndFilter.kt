package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * True when every filter of [filters] is true.
 */
data class AndFilter(val filters: List<Filter>) : Filter
