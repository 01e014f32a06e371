package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import rendaria.BaseAction

/**
 * Writes the price of [sku] into the target text, between [prefix] and [suffix].
 */
internal class InjectBillingTextAction(
    targetResId: Int,
    val sku: String,
    val prefix: String,
    val suffix: String,
    val useCurrencySymbol: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    interface InAppProvider {
        fun getInApp(sku: String): InApp?
    }

    override fun toString(): String {
        return "InjectBillingTextAction(sku='$sku', prefix='$prefix', suffix='$suffix', " +
            "useCurrencySymbol=$useCurrencySymbol, nextActionCandidates=$nextActionCandidates)"
    }

    companion object {
        /**
         * The price is the store's display text with its currency symbol, or the amount followed by
         * the currency code. An sku the provider does not know leaves the text as it is.
         */
        fun injectBillingTexts(
            textView: TextView,
            inAppProvider: InAppProvider,
            sku: String,
            prefix: String,
            suffix: String,
            useCurrencySymbol: Boolean
        ) {
            val inApp = inAppProvider.getInApp(sku) ?: return
            val price = if (useCurrencySymbol) {
                inApp.priceWithCurrencyToDisplay
            } else {
                "${inApp.priceFloat} ${inApp.currencyCode}"
            }
            textView.text = prefix + price + suffix
        }
    }
}
