/*
 * Adds nothing to BaseAction; the type alone marks the target for masking. Its printed form shows
 * the target id and candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Masks the text of the target view.
 */
internal class HidePasswordAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "HidePasswordAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
