/*
 * Carries no data of its own for a Google login; target, candidates and filter are kept by
 * BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Logs in with Google through the AccountDelegate.
 */
internal class LoginGoogleAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Includes the target id and candidates but not the filter.
     */
    override fun toString(): String {
        return "LoginGoogleAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
