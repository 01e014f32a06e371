/*
 * Action that carries a URL string to open, along with the base target, filter and follow-up
 * candidates. Its toString reports both the URL and the candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class OpenUrlAction(
    targetResId: Int,
    val url: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "OpenUrlAction(url='$url', nextActionCandidates=$nextActionCandidates)"
    }
}
