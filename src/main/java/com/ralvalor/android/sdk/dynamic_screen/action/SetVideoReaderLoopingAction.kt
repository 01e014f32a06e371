/*
 * Adds one looping flag on top of the target, candidates and filter kept by BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Sets whether the target video reader loops.
 */
internal class SetVideoReaderLoopingAction(
    targetResId: Int,
    val looping: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Shows the flag and candidates; the target id and filter are left out.
     */
    override fun toString(): String {
        return "SetVideoReaderLoopingAction(looping=$looping, nextActionCandidates=$nextActionCandidates)"
    }
}
