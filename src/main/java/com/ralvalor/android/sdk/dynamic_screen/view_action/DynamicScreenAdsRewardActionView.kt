/*
 * Action view with no attributes of its own, so on inflate the base class applies only the target
 * attribute before calling createAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Shows a rewarded ad when its target is clicked.
 */
class DynamicScreenAdsRewardActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Called from the base onFinishInflate with the gathered child actions and filter; targetResId
     * is 0 when no target attribute was applied.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        AdsRewardAction(targetResId, nextActionCandidates, filter)
}
