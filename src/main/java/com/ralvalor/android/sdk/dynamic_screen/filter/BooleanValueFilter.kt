package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Compares the boolean that [key] names (a user qualifier) with [value]; ANY matches either.
 */
data class BooleanValueFilter(val key: String, val value: Value) : Filter {

    enum class Value {
        ANY,
        TRUE,
        FALSE
    }
}
