/*
 * Sealed base for capability identifiers, each turned into a string with the help of a Context.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import rendaria.InternalSdkFormatProvider

sealed class Capability {

    abstract fun toCommonIdentifier(context: Context): String

    companion object {
        /**
         * Computed once when the companion is initialized, with one
         * AndroidInternalSdkFormatCapability per format returned by InternalSdkFormatProvider.
         */
        val SDK_CAPABILITIES: Set<Capability> = computeSdkCapabilities()

        private fun computeSdkCapabilities(): Set<Capability> {
            val androidInternalSdkFormats = InternalSdkFormatProvider.getFormats()
            val capabilities = androidInternalSdkFormats.map { AndroidInternalSdkFormatCapability(it) }.toSet()
            return capabilities
        }
    }
}
