package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction

/**
 * Closes the page container. The reason is set by whatever led to the close (the button, a buy...).
 */
internal class CloseAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    var closeReason: Listener.CloseReason = Listener.CloseReason.OTHER

    var finishAffinity: Boolean = false

    override fun toString(): String {
        return "CloseAction(closeReason=$closeReason, finishAffinity=$finishAffinity, nextActionCandidates=$nextActionCandidates)"
    }

    companion object {
        /**
         * Gives a close action the finishAffinity of the container's close behaviour; other actions
         * are left as they are.
         */
        fun configure(action: Action, finishAffinity: Boolean) {
            if (action is CloseAction) {
                action.finishAffinity = finishAffinity
            }
        }
    }
}
