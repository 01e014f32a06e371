package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import android.view.View

/**
 * Expose the capability to Dynamic configuration to use a Custom [View] embedded value.
 */
data class CustomViewCapability<T : View>(private val clazz: Class<T>) : Capability() {

    /**
     * Computed at construction. Anonymous or local classes have no canonical name, so the !!
     * throws for them. com.example.MyView becomes "com_example_myview".
     */
    private val id = clazz.canonicalName!!.replace('.', '_').lowercase()

    override fun toCommonIdentifier(context: Context): String {
        return "embedded_ui_element_id_" + id
    }

}
