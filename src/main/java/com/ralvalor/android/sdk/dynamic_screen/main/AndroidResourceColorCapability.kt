package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import androidx.annotation.ColorRes

/**
 * Expose the capability to Dynamic configuration to use an Android color value.
 */
data class AndroidResourceColorCapability(@ColorRes private val colorRes: Int) : Capability() {
    override fun toCommonIdentifier(context: Context): String {
        // Uses the entry name, so R.color.primary gives "android_resource_color_primary". An
        // unknown id throws Resources.NotFoundException.
        return "android_resource_color_" + context.resources.getResourceEntryName(colorRes)
    }
}
