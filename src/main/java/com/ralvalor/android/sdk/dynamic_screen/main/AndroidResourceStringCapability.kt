package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import androidx.annotation.StringRes

/**
 * Expose the capability to Dynamic configuration to use an Android string.
 */
data class AndroidResourceStringCapability(@StringRes private val stringRes: Int) : Capability() {
    override fun toCommonIdentifier(context: Context): String {
        // Uses the entry name, so R.string.title gives "android_resource_string_title". An unknown
        // id throws Resources.NotFoundException.
        return "android_resource_string_" + context.resources.getResourceEntryName(stringRes)
    }
}
