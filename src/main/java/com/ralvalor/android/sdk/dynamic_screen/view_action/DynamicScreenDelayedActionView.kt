/*
 * Builds a DelayedAction from a millisecond count attribute and the parts the base class gathers
 * in onFinishInflate. The count has to be applied before that call, because the action is built
 * once there and is not rebuilt afterwards.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Runs its candidates "app:ds_delayMs" milliseconds after the page shows.
 */
class DynamicScreenDelayedActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Stays 0 when ds_delayMs is absent; for example, a layout without it builds
     * DelayedAction(targetResId, 0, ...).
     */
    private var delayMs: Int = 0

    /**
     * The value is read through AttributeValues.getInteger2. A second ds_delayMs replaces the
     * first.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_delayMs" -> delayMs = AttributeValues.getInteger2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Invoked from the base onFinishInflate with the delay as applied up to that point.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        DelayedAction(targetResId, delayMs, nextActionCandidates, filter)
}
