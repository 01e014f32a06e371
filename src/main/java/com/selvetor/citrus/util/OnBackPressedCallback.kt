/*
 * Wraps a lambda as an AndroidX back callback enabled from the start.
 */
package com.selvetor.citrus.util

class OnBackPressedCallback(private val onBackPressed: () -> Unit) :
    androidx.activity.OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        onBackPressed.invoke()
    }

}
