/*
 * Action for registering without a password. Next to the base target, filter and follow-up
 * candidates, it holds the resource ids of the email field and the terms-acceptance checkbox, plus
 * the termsAcceptanceCheckboxInverse flag. All are read-only public properties stored without
 * validation.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterWithoutPasswordAction(
    targetResId: Int,
    val emailResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "RegisterWithoutPasswordAction(" +
            "emailResId=$emailResId, " +
            "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidatesInternal=$nextActionCandidates" +
            ")"
    }
}
