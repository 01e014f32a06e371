package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Buys [sku] through the BillingDelegate; [consumeDirectly] is handed to it as is.
 */
internal class BuyAction(
    targetResId: Int,
    val sku: String,
    val consumeDirectly: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "BuyAction(sku='$sku', consumeDirectly=$consumeDirectly, nextActionCandidates=$nextActionCandidates)"
    }
}
