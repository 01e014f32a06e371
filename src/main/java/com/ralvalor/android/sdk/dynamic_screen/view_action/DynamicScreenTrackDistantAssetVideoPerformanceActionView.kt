/*
 * Turns its target into a TrackDistantAssetVideoPerformanceAction; no attribute is parsed here, so
 * only the target, candidates and filter reach the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Reports how long its target video reader takes to load.
 */
class DynamicScreenTrackDistantAssetVideoPerformanceActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Passes the three inputs through unchanged; the result does not depend on any earlier call.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        TrackDistantAssetVideoPerformanceAction(targetResId, nextActionCandidates, filter)
}
