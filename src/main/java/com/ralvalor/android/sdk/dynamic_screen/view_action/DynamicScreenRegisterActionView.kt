/*
 * Collects the view ids of an email field and a password field, and builds a RegisterAction from
 * them together with the terms checkbox id and inverse flag inherited from the terms acceptance
 * view. applyAttribute resolves the two ids from attribute values. Unknown keys go to the parent,
 * which handles the checkbox keys. createAction reads whatever values are set at the time it runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Registers the email and password typed in "app:ds_registerEmail" and "app:ds_registerPassword"
 * when its target is clicked.
 */
class DynamicScreenRegisterActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenTermsAcceptanceActionView(context, attrs) {

    /**
     * Stays 0 when ds_registerEmail is absent; createAction passes it on without a check.
     */
    private var emailResId = 0
    /**
     * Same rule as the email id: 0 when ds_registerPassword is absent.
     */
    private var passwordResId = 0

    /**
     * Both keys resolve a view id from the value; any other key falls through to the parent's
     * handling, whose result is returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_registerEmail" -> emailResId = AttributeValues.getViewId(context, value)
            "app:ds_registerPassword" -> passwordResId = AttributeValues.getViewId(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Arguments go in this order: target, email id, password id, checkbox id, inverse flag,
     * candidates, filter.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        RegisterAction(
            targetResId, emailResId, passwordResId, termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse,
            nextActionCandidates, filter
        )
}
