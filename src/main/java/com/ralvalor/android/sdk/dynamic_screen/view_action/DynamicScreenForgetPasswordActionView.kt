/*
 * Builds a ForgetPasswordAction from the view id given in ds_forgetPasswordEmail, together with
 * the parts the base class gathers in onFinishInflate. The id is turned from the attribute text
 * into a view id, the same way the base class turns its target attribute.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Asks for a new password for the email typed in "app:ds_forgetPasswordEmail".
 */
class DynamicScreenForgetPasswordActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Stays 0 when ds_forgetPasswordEmail is absent; createAction has no check, so 0 is passed on
     * as is.
     */
    private var emailResId: Int = 0

    /**
     * Claims its one name and sends any other name to the base, whose only claim is the target
     * attribute.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_forgetPasswordEmail" -> emailResId = AttributeValues.getViewId(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Called from the base onFinishInflate, so the email id must already be applied when it runs.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ForgetPasswordAction(targetResId, emailResId, nextActionCandidates, filter)
}
