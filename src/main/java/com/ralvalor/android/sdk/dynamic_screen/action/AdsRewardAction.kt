package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Runs the ads reward delegate; the follow-up runs once the reward is granted.
 */
internal class AdsRewardAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "AdsRewardAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
