/*
 * Action for email/password registration. It holds the resource ids of the email field, the
 * password field and the terms-acceptance checkbox, plus the termsAcceptanceCheckboxInverse flag
 * for that checkbox. All of these are read-only public properties taken as given, with no
 * validation in this class.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterAction(
    targetResId: Int,
    val emailResId: Int,
    val passwordResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "RegisterAction(emailResId=$emailResId, passwordResId=$passwordResId, " +
            "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidates=$nextActionCandidates)"
    }
}
