/*
 * Holds a completion action's target and follow-ups with no fields beyond BaseAction. Its printed
 * form shows only the target id and candidates, leaving the filter out.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Runs its follow-up candidates when the target video reader completes.
 */
internal class CompletionVideoAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "CompletionVideoAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
