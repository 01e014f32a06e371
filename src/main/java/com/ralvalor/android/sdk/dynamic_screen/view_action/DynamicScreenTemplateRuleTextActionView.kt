/*
 * Turns its target into a TemplateRuleTextAction; the view parses no attribute, so only the
 * target, candidates and filter reach the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Marks its target as a text of a template.
 */
class DynamicScreenTemplateRuleTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Builds the action from its arguments alone, reading no state of this view.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        TemplateRuleTextAction(targetResId, nextActionCandidates, filter)
}
