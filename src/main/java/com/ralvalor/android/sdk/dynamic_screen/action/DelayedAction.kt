/*
 * Carries a delay in milliseconds beside the inherited target, candidates and filter.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Runs its candidates [delayMs] milliseconds after the page is shown.
 */
internal class DelayedAction(
    targetResId: Int,
    val delayMs: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // The target id and the filter are left out of the printed form.
        return "DelayedAction(delayMs=$delayMs, nextActionCandidates=$nextActionCandidates)"
    }
}
