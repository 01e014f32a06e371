package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * Expose the capability to Dynamic configuration to use an Android drawable value.
 */
data class AndroidResourceDrawableCapability(@DrawableRes private val drawableRes: Int) : Capability() {
    override fun toCommonIdentifier(context: Context): String {
        // Uses the entry name, so R.drawable.logo gives "android_resource_drawable_logo". An
        // unknown id throws Resources.NotFoundException.
        return "android_resource_drawable_" + context.resources.getResourceEntryName(drawableRes)
    }
}
