/*
 * Wraps a format string and returns it unchanged as its identifier.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

class AndroidInternalSdkFormatCapability(private val androidInternalSdkFormat: String) : Capability() {
    override fun toCommonIdentifier(context: Context): String = androidInternalSdkFormat
}
