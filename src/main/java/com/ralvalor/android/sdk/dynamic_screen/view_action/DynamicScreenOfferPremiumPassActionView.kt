/*
 * Turns its target into an OfferPremiumPassAction; the view reads no attribute of its own, so the
 * action gets only the target, its next-action candidates and its filter.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Offers the premium pass when its target is clicked.
 */
class DynamicScreenOfferPremiumPassActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Passes the three inputs straight through, with no state of this view read or checked.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        OfferPremiumPassAction(targetResId, nextActionCandidates, filter)
}
