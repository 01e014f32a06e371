package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

/**
 * Expose the capability to Dynamic configuration to use AndroidApplication elements.
 */
internal data class AndroidApplicationCapability(private val version: Int): Capability() {
    /**
     * A version of 2 gives "android_application_format_2".
     */
    override fun toCommonIdentifier(context: Context): String = "android_application_format_$version"
}
