/*
 * Action view with no attributes of its own: on inflate the base class applies only the target
 * attribute and hands the result to createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Runs its candidates when its target video reader completes.
 */
class DynamicScreenCompletionVideoActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Called once from the base onFinishInflate; targetResId is 0 if no target attribute was
     * applied.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        CompletionVideoAction(targetResId, nextActionCandidates, filter)
}
