package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Makes the target visible, fading it in over [duration] milliseconds when positive.
 */
internal class ShowAction(
    targetResId: Int,
    val duration: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "ShowAction(duration=$duration, nextActionCandidates=$nextActionCandidates)"
    }
}
