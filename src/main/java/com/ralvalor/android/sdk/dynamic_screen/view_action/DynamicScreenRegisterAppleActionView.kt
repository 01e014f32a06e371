/*
 * Builds a RegisterAppleAction for its target with the terms checkbox id and inverse flag. Both
 * come from the parent's attributes or setters, since this class parses no attribute itself.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Registers with Apple when its target is clicked.
 */
class DynamicScreenRegisterAppleActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenTermsAcceptanceActionView(context, attrs) {

    /**
     * The checkbox fields are read when this runs, so values set before it are used. When nothing
     * was set they are still 0 and false.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        RegisterAppleAction(targetResId, termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse, nextActionCandidates, filter)
}
