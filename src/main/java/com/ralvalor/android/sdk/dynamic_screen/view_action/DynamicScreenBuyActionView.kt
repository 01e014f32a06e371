/*
 * Builds a BuyAction from a sku and a consume flag read from its attributes, plus the target,
 * child actions and filter that the base class gathers on inflate. Names from a compiled layout
 * get an "app:" prefix before they reach applyAttribute, so the when branches match both attribute
 * sources. Both fields must be set before onFinishInflate, because the action is built once there
 * and later calls leave it unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Buys "app:ds_buySku" when its target is clicked; "app:ds_buyConsumeDirectly" for a consumable.
 */
class DynamicScreenBuyActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_buySku is applied.
     */
    private var sku: String? = null
    /**
     * False unless ds_buyConsumeDirectly is applied.
     */
    private var consumeDirectly = false

    /**
     * Claims its own two names and defers any other to the base, which claims only the target. A
     * repeated name overwrites the earlier value.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_buySku" -> sku = AttributeValues.resolveStringResource(context, value)
            "app:ds_buyConsumeDirectly" -> consumeDirectly = AttributeValues.getBoolean2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * checkNotNull throws IllegalStateException ("ds_buySku is missing") from inside
     * onFinishInflate, so a layout without a sku fails at inflate.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        BuyAction(targetResId, checkNotNull(sku) { "ds_buySku is missing" }, consumeDirectly, nextActionCandidates, filter)
}
