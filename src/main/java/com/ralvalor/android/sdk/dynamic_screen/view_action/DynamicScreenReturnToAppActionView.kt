package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Leaves the screens back to the app when its target is clicked (or on back, with ds_back_button_id).
 */
class DynamicScreenReturnToAppActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ReturnToAppAction(targetResId, nextActionCandidates, filter)
}
