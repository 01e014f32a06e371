package com.ralvalor.sdk.billingkit.internal

/**
 * Simple static methods to be called for preconditions
 */
object Precondition {
    /**
     * Checks if obj is not null, else throws a [NullPointerException]
     */
    @JvmStatic
    fun checkNotNull(obj: Any?) {
        // The message is fixed and does not name which argument was null.
        if (obj == null) {
            throw NullPointerException("Object can not be null")
        }
    }
}
