/*
 * Carries no data of its own for stepping back; target, candidates and filter are kept by
 * BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Moves a horizontal multi-page container back one step.
 */
internal class PreviousStepAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Includes the target id and candidates but not the filter.
     */
    override fun toString(): String {
        return "PreviousStepAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
