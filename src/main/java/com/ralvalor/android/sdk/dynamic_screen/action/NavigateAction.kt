/*
 * Action that carries a navigation target string along with the base target, filter and follow-up
 * candidates. Its toString reports both the target and the candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class NavigateAction(
    targetResId: Int,
    val navigationTarget: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "NavigateAction(navigationTarget='$navigationTarget', nextActionCandidates=$nextActionCandidates)"
    }
}
