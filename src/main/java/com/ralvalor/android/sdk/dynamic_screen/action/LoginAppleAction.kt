/*
 * Action for signing in with Apple. It adds no data to BaseAction and only overrides toString to
 * list its follow-up candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class LoginAppleAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "LoginAppleAction(nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
