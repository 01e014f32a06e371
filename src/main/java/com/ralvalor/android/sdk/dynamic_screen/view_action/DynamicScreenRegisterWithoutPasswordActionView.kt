/*
 * Holds the view id of one email field, set either from an attribute or through setEmail. It
 * builds a RegisterWithoutPasswordAction from that id plus the inherited terms checkbox id and
 * inverse flag. Whichever of the two setting paths runs last decides the id the action gets.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Registers the email typed in "app:ds_registerWithoutPasswordActionEmail" when its target is
 * clicked.
 */
class DynamicScreenRegisterWithoutPasswordActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenTermsAcceptanceActionView(context, attrs) {

    /**
     * 0 until set, and passed to the action as is.
     */
    private var emailResId = 0

    /**
     * The attribute path also goes through here, so a later direct call overrides the attribute
     * value and the reverse.
     */
    fun setEmail(emailResId: Int) {
        this.emailResId = emailResId
    }

    override fun applyAttribute(attribute: String, value: String): Boolean {
        // Any key other than the email one is handed to the parent, and the parent's result is
        // returned.
        if (attribute != "app:ds_registerWithoutPasswordActionEmail") return super.applyAttribute(attribute, value)
        setEmail(AttributeValues.getViewId(context, value))
        return true
    }

    /**
     * Reads the email id and the checkbox fields at call time, in the order target, email,
     * checkbox id, inverse flag.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        RegisterWithoutPasswordAction(targetResId, emailResId, termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse, nextActionCandidates, filter)
}
