/*
 * Reads a duration from ds_showDuration and builds a ShowAction for its target with it.
 * applyAttribute stores the integer; createAction uses the value stored when it runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Shows its target, fading it in over "app:ds_showDuration" milliseconds.
 */
class DynamicScreenShowActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Stays 0 when the attribute is absent, so the action is built with a zero duration.
     */
    private var duration: Int = 0

    /**
     * Claims only ds_showDuration; any other key is passed to the parent, whose result is
     * returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_showDuration" -> duration = AttributeValues.getInteger2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Passes the duration between the target id and the candidates, in that order.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ShowAction(targetResId, duration, nextActionCandidates, filter)
}
