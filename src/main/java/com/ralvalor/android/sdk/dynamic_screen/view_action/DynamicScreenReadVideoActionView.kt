/*
 * Turns its target into a ReadVideoAction; the view parses no attribute, so only the target,
 * candidates and filter reach the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ReadVideoAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Plays its target video reader while the page shows.
 */
class DynamicScreenReadVideoActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Passes the three inputs through unchanged; the result does not depend on earlier attributes.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ReadVideoAction(targetResId, nextActionCandidates, filter)
}
