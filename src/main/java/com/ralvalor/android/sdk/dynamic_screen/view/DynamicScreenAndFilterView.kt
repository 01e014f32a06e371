/*
 * Builds its filter in onFinishInflate from the filters of its child filter views, which the base
 * class collects in child order, skipping children that are not filter views.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * True when all its child filters are.
 */
class DynamicScreenAndFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseFilterView(context, attrs) {

    override fun createFilter(childFilters: List<Filter>): Filter = AndFilter(childFilters)
}
