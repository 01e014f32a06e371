/*
 * Gives DynamicScreenBaseFilterView its combining rule: createFilter wraps the list of child
 * filters it receives, in list order, into one OrFilter.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

/**
 * True when one of its child filters is.
 */
class DynamicScreenOrFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseFilterView(context, attrs) {

    override fun createFilter(childFilters: List<Filter>): Filter = OrFilter(childFilters)
}
