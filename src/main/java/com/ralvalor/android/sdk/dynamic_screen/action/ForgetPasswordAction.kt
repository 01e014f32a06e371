package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Asks the AccountDelegate to reset the password of the email typed in [emailResId].
 */
internal class ForgetPasswordAction(
    targetResId: Int,
    val emailResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "ForgetPasswordAction(emailResId=$emailResId, nextActionCandidates=$nextActionCandidates)"
    }
}
