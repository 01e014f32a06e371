package com.ralvalor.sdk.publishing

import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

/**
 * This class allows to define requirements that will be used during Dynamic Screen ad loading
 */
sealed class DynamicScreenRequirement {

    /**
     * Orientation of the Activity used to display ad
     */
    class OrientationRequirement(private val orientation: Orientation) : DynamicScreenRequirement() {

        /**
         * Orientation of the Activity used to display ad
         */
        enum class Orientation {
            /**
             * Specified Activity needs to be portrait only
             */
            PORTRAIT,

            /**
             * Specified Activity needs to be landscape only
             */
            LANDSCAPE;

            /**
             * This when has no else branch, so adding an Orientation value fails to compile until
             * it is mapped here.
             */
            internal fun convertInternal() = when (this) {
                PORTRAIT -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.PORTRAIT
                LANDSCAPE -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.LANDSCAPE
            }
        }

        // region Private

        internal fun convert() = com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement(
            orientation.convertInternal()
        )

        // endregion
    }

    // region Private

    internal fun convertToDynamicScreen(): Requirement = when (this) {
        is OrientationRequirement -> convert()
    }

    // endregion

}
