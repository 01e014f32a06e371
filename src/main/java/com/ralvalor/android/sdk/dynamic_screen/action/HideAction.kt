/*
 * Carries the visibility value for the target. Unlike the other actions, it comes last in the
 * constructor, after the filter.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Sets the target's [visibility] (View.INVISIBLE or View.GONE).
 */
internal class HideAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter,
    val visibility: Int
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        // Only the visibility and the candidates are printed.
        return "HideAction(visibility=$visibility, nextActionCandidates=$nextActionCandidates)"
    }
}
