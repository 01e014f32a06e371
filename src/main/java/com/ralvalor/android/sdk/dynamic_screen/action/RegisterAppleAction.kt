/*
 * Action for registering with Apple. Next to the base target, filter and follow-up candidates, it
 * holds the resource id of the terms-acceptance checkbox and the termsAcceptanceCheckboxInverse
 * flag. Both are read-only public properties stored without validation.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterAppleAction(
    targetResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "RegisterAppleAction(" +
            "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidatesInternal=$nextActionCandidates" +
            ")"
    }
}
