package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import androidx.annotation.DimenRes

/**
 * Expose the capability to Dynamic configuration to use an Android dimen value.
 */
data class AndroidResourceDimenCapability(@DimenRes private val dimenRes: Int) : Capability() {
    override fun toCommonIdentifier(context: Context): String {
        // Uses the entry name, so R.dimen.margin gives "android_resource_dimen_margin". An unknown
        // id throws Resources.NotFoundException.
        return "android_resource_dimen_" + context.resources.getResourceEntryName(dimenRes)
    }
}
