package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Closes the page container when its target is clicked (or on back, with ds_back_button_id).
 */
class DynamicScreenCloseActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        CloseAction(targetResId, nextActionCandidates, filter)
}
