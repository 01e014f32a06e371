package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import rendaria.BaseAction

/**
 * Stores [choice] in the survey answers when the target is clicked, and reflects it on the target
 * as [actionOnTarget] says.
 */
internal class SurveyChoiceAction(
    targetResId: Int,
    val choice: SurveyChoice,
    val actionOnTarget: ActionOnTargetType,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    enum class ActionOnTargetType {
        NOTHING,
        TOGGLE_SELECTED
    }

    override fun toString(): String {
        return "SurveyChoiceAction(choice=$choice, actionOnTarget=$actionOnTarget, nextActionCandidates=$nextActionCandidates)"
    }
}
