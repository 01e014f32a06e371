/*
 * Action view with no attributes of its own: on inflate the base class applies only the target
 * attribute and hands the result to createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.HidePasswordAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Masks the text of its target when the action runs.
 */
class DynamicScreenHidePasswordActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Called from the base onFinishInflate; targetResId falls back to 0 when no target attribute
     * is given.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        HidePasswordAction(targetResId, nextActionCandidates, filter)
}
