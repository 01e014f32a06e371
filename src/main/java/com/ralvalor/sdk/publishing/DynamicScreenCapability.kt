package com.ralvalor.sdk.publishing

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.main.Capability

/**
 * This class allows to define application capabilities that will be used during Dynamic Screen ad loading
 */
sealed class DynamicScreenCapability {

    /**
     * Version of the Application used for Dynamic Screen ad loading
     */
    class AndroidApplicationCapability(private val version: Int) : DynamicScreenCapability() {

        /**
         * Maps onto the dynamic screen library's class of the same name, passing the version
         * through unchanged.
         */
        internal fun convertInternal(): com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability =
            com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability(version)
    }

    /**
     * Capability of a custom [View] class used during Dynamic Screen ad loading.
     */
    class CustomViewCapability<T : View>(private val clazz: Class<T>) : DynamicScreenCapability() {

        /**
         * T is carried over, so the library capability is typed to the same View subclass.
         */
        internal fun convertInternal(): com.ralvalor.android.sdk.dynamic_screen.main.CustomViewCapability<T> =
            com.ralvalor.android.sdk.dynamic_screen.main.CustomViewCapability(clazz)
    }

    // region Private

    internal fun convert(): Capability = when (this) {
        is CustomViewCapability<*> -> convertInternal()
        is AndroidApplicationCapability -> convertInternal()
    }

    // endregion
}
