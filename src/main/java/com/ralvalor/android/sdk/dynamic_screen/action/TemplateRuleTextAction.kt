package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Marks a text of a template; it is never executed.
 */
internal class TemplateRuleTextAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "TemplateRuleTextAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
