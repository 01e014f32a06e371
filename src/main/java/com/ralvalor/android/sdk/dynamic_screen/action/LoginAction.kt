/*
 * Action for email/password login. In addition to the base target, filter and follow-up
 * candidates, it holds the view resource ids of the email and password fields as public read-only
 * properties.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class LoginAction(
    targetResId: Int,
    val emailResId: Int,
    val passwordResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "LoginAction(" +
                "emailResId=$emailResId, " +
                "passwordResId=$passwordResId, " +
                "nextActionCandidatesInternal=$nextActionCandidates" +
                ")"
    }
}
