/*
 * Builds a constant filter whose result comes from a layout attribute, which the base class
 * applies during inflation before createFilter runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Always "app:ds_filterValue" (true by default).
 */
class DynamicScreenBooleanConstFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseFilterView(context, attrs) {

    /**
     * Stays true when the attribute is absent, because applyAttribute is then never called with
     * it.
     */
    private var value = true

    /**
     * Claims only "app:ds_filterValue"; returning false for any other attribute tells the base
     * class it is not this view's.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        if (attribute != "app:ds_filterValue") return false
        this.value = AttributeValues.getBoolean2(context, value)
        return true
    }

    override fun createFilter(childFilters: List<Filter>): Filter = BooleanConstFilter(value)
}
