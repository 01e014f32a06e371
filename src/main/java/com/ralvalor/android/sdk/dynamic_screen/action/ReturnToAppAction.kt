/*
 * Action for returning control to the host app, carrying a reason of type
 * Listener.ReturnToAppReason.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction

internal class ReturnToAppAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * This is a var that starts as OTHER, so it can be changed after construction. Its toString
     * reports only this field.
     */
    var returnToAppReason: Listener.ReturnToAppReason = Listener.ReturnToAppReason.OTHER

    override fun toString(): String {
        return "ReturnToAppAction(returnToAppReason=$returnToAppReason)"
    }
}
