/*
 * Builds a GoToLastStepAction from an event payload attribute and the target, child actions and
 * filter that the base class collects on inflate. The payload is read through
 * resolveStringResource and must be applied before onFinishInflate builds the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Moves a horizontal multi-page container to its last step.
 */
class DynamicScreenGoToLastStepActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Empty when ds_goToLastStepEventPayload is absent, so GoToLastStepAction always receives a
     * non-null String.
     */
    private var eventPayload: String = ""

    /**
     * Returns true only for ds_goToLastStepEventPayload; other names fall through to the base,
     * which claims only the target.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_goToLastStepEventPayload" -> eventPayload = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Invoked once by the base onFinishInflate; later applyAttribute calls do not change the
     * action it returns.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        GoToLastStepAction(targetResId, eventPayload, nextActionCandidates, filter)
}
