package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Reports a click with [eventPayload] (e.g. "select_sku:<sku>") and runs every candidate kept.
 */
internal class ClickAction(
    targetResId: Int,
    val eventPayload: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "ClickAction(eventPayload='$eventPayload', nextActionCandidates=$nextActionCandidates)"
    }
}
