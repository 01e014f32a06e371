/*
 * Carries no data of its own for load-time reporting; target, candidates and filter are kept by
 * BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Reports the loading time of the target video reader.
 */
internal class TrackDistantAssetVideoPerformanceAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Includes the target id and candidates but not the filter.
     */
    override fun toString(): String {
        return "TrackDistantAssetVideoPerformanceAction(targetResId=$targetResId, nextActionCandidates=$nextActionCandidates)"
    }
}
