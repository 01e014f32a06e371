/*
 * Turns two layout attributes into a BooleanValueFilter: the key is resolved through
 * AttributeValues.resolveStringResource, and the value names a BooleanValueFilter.Value constant.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Compares the user qualifier "app:ds_filterKey" (e.g. "@string/ds_user_is_premium") with
 * "app:ds_filterValue": true, false or any.
 */
class DynamicScreenBooleanValueFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseFilterView(context, attrs) {

    private var key: String? = null
    /**
     * Left at ANY when "app:ds_filterValue" is absent.
     */
    private var value = BooleanValueFilter.Value.ANY

    override fun applyAttribute(attribute: String, value: String): Boolean {
        // The value text is uppercased first, so "true" selects TRUE, while text that names no
        // constant makes valueOf throw IllegalArgumentException.
        when (attribute) {
            "app:ds_filterKey" -> key = AttributeValues.resolveStringResource(context, value)
            "app:ds_filterValue" -> this.value = BooleanValueFilter.Value.valueOf(value.uppercase())
            else -> return false
        }
        return true
    }

    /**
     * Inflation fails with IllegalStateException when no key attribute was given.
     */
    override fun createFilter(childFilters: List<Filter>): Filter =
        BooleanValueFilter(checkNotNull(key) { "ds_filterKey is missing" }, value)
}
