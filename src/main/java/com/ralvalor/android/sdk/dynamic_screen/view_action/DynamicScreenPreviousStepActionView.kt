/*
 * Turns its target into a PreviousStepAction built from the target id, the next-action candidates
 * and the filter; the view adds no attribute handling.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Moves a horizontal multi-page container back one step.
 */
class DynamicScreenPreviousStepActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Builds the action from its arguments alone, without reading any state of this view.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        PreviousStepAction(targetResId, nextActionCandidates, filter)
}
