/*
 * Builds a LoginAction from two view ids, the email and password fields, plus the parts the base
 * class gathers in onFinishInflate. Both attribute values go through AttributeValues.getViewId, as
 * the base target does. Neither id is checked before the action is built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Logs in with the email and password typed in "app:ds_loginEmail" and "app:ds_loginPassword".
 */
class DynamicScreenLoginActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Each stays 0 when its attribute is absent and is passed on as 0.
     */
    private var emailResId: Int = 0
    private var passwordResId: Int = 0

    /**
     * Claims ds_loginEmail and ds_loginPassword; any other name goes to the base. A repeated name
     * keeps the last id.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_loginEmail" -> emailResId = AttributeValues.getViewId(context, value)
            "app:ds_loginPassword" -> passwordResId = AttributeValues.getViewId(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Runs once from the base onFinishInflate, so both ids must be applied before inflation ends.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        LoginAction(targetResId, emailResId, passwordResId, nextActionCandidates, filter)
}
