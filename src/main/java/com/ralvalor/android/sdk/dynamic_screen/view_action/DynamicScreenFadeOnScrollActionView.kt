/*
 * Action view with no attributes of its own: the base class applies only the target attribute and
 * passes the child actions and filter to createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.FadeOnScrollAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Makes its target fade while the steps of a horizontal multi-page container scroll.
 */
class DynamicScreenFadeOnScrollActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Runs once from the base onFinishInflate; targetResId is 0 when the target attribute is
     * missing.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        FadeOnScrollAction(targetResId, nextActionCandidates, filter)
}
