/*
 * Carries no data of its own for unmasking text; target, candidates and filter are kept by
 * BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Shows the text of the target view unmasked.
 */
internal class ShowPasswordAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Includes the target id and candidates but not the filter.
     */
    override fun toString(): String {
        return "ShowPasswordAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
