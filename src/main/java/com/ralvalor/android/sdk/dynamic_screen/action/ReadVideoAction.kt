package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Registers the target video reader so that it plays while the page is shown.
 */
internal class ReadVideoAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "ReadVideoAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
