package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Moves a horizontal multi-page container to its last step, reporting [eventPayload].
 */
internal class GoToLastStepAction(
    targetResId: Int,
    val eventPayload: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "GoToLastStepAction(eventPayload='$eventPayload', nextActionCandidates=$nextActionCandidates)"
    }
}
