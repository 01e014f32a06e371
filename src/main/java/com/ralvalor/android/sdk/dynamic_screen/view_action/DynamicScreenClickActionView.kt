/*
 * Builds a ClickAction from an event payload attribute and the target, child actions and filter
 * that the base class gathers in onFinishInflate. The attribute must be applied before that call,
 * since the action is built only once there.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Reports a click with "app:ds_clickEventPayload" and runs its candidates when its target is clicked.
 */
class DynamicScreenClickActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Empty when ds_clickEventPayload is absent, so ClickAction gets a non-null payload whether or
     * not the attribute was set.
     */
    private var eventPayload: String = ""

    /**
     * Returns true for its own name; any other name goes to the base, which claims only the target
     * attribute.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_clickEventPayload" -> eventPayload = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ClickAction(targetResId, eventPayload, nextActionCandidates, filter)
}
