/*
 * Action view with no attributes of its own: the base class applies only the target attribute and
 * passes the child actions and filter to createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Replaces the "[INPUT_TEXT_ID:id]" placeholders of its target text with the inputs' values.
 */
class DynamicScreenInjectInputTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Called from the base onFinishInflate; a missing target attribute leaves targetResId at 0.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        InjectInputTextAction(targetResId, nextActionCandidates, filter)
}
