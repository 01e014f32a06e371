/*
 * Builds an InjectBillingTextAction from a sku, a prefix, a suffix and a currency-symbol flag read
 * from attributes, plus the target, child actions and filter collected by the base class in
 * onFinishInflate. The string attributes pass through resolveStringResource and the flag through
 * getBoolean2. The sku is the only required attribute: the others have defaults.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Writes the price of "app:ds_injectBillingTextSku" into its target text, between "app:ds_injectBillingTextPrefix" and "app:ds_injectBillingTextSuffix".
 */
class DynamicScreenInjectBillingTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_injectBillingTextSku is applied; createAction then throws
     * IllegalStateException and the inflate fails.
     */
    private var sku: String? = null
    /**
     * Empty strings when their attributes are absent, and passed on unchanged.
     */
    private var prefix: String = ""
    private var suffix: String = ""
    /**
     * True unless ds_injectBillingTextUseCurrencySymbol is applied, so only an explicit value can
     * turn it off.
     */
    private var useCurrencySymbol: Boolean = true

    /**
     * Claims its four names and defers the rest to the base, which claims only the target;
     * repeated names keep the last value.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_injectBillingTextSku" -> sku = AttributeValues.resolveStringResource(context, value)
            "app:ds_injectBillingTextPrefix" -> prefix = AttributeValues.resolveStringResource(context, value)
            "app:ds_injectBillingTextSuffix" -> suffix = AttributeValues.resolveStringResource(context, value)
            "app:ds_injectBillingTextUseCurrencySymbol" -> useCurrencySymbol = AttributeValues.getBoolean2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Runs once from the base onFinishInflate with whatever the four fields hold at that moment.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        InjectBillingTextAction(targetResId, checkNotNull(sku) { "ds_injectBillingTextSku is missing" }, prefix, suffix, useCurrencySymbol, nextActionCandidates, filter)
}
