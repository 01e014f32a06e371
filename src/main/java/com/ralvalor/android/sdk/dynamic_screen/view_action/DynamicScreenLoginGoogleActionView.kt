/*
 * Action view with no attributes of its own: on inflate the base class applies only the target
 * attribute and forwards the result to createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Logs in with Google when its target is clicked.
 */
class DynamicScreenLoginGoogleActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Invoked from the base onFinishInflate; targetResId stays 0 when no target attribute is
     * applied.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        LoginGoogleAction(targetResId, nextActionCandidates, filter)
}
