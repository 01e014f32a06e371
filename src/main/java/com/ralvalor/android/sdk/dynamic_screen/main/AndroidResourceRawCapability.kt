package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import androidx.annotation.RawRes

/**
 * Expose the capability to Dynamic configuration to use an Android raw value.
 */
data class AndroidResourceRawCapability(@RawRes private val rawRes: Int) : Capability() {
    override fun toCommonIdentifier(context: Context): String {
        // Uses the entry name, so R.raw.intro gives "android_resource_raw_intro". An unknown id
        // throws Resources.NotFoundException.
        return "android_resource_raw_" + context.resources.getResourceEntryName(rawRes)
    }
}
