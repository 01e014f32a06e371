/*
 * Reads a URL from the ds_openUrl attribute and wraps it, with the target, in an OpenUrlAction.
 * applyAttribute resolves and stores the string. createAction must come after it, because it
 * throws when no URL was stored.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Opens "app:ds_openUrl" when its target is clicked.
 */
class DynamicScreenOpenUrlActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Stays null until ds_openUrl is applied.
     */
    private var url: String? = null

    /**
     * Claims only the ds_openUrl key; any other key goes to the parent, and the parent's result is
     * returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_openUrl" -> url = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * checkNotNull throws IllegalStateException with "ds_openUrl is missing" when the attribute
     * never came.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        OpenUrlAction(targetResId, checkNotNull(url) { "ds_openUrl is missing" }, nextActionCandidates, filter)
}
