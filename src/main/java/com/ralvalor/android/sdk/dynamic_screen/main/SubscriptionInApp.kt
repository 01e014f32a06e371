/*
 * Extends the product model with subscription details: free-trial length in days, a billing period
 * from a fixed set, and a label for that period; priceWithCurrency fills the inherited display
 * price.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Subscription for InApp data model
 */
class SubscriptionInApp(
    sku: String,
    currencyCode: String,
    priceFloat: Float,
    priceWithCurrency: String,
    val numberDaysFreeTrial: Int, // Ex: 3
    val subscriptionPeriod: Period, // Billing period
    val subscriptionPeriodToDisplay: String // Ex: "Weekly"
) : InApp(sku, currencyCode, priceFloat, priceWithCurrency) {

    enum class Period {
        WEEKLY,
        MONTHLY,
        QUARTERLY,
        HALF_YEARLY,
        YEARLY
    }

    /**
     * Prints the inherited fields, then numberDaysFreeTrial unquoted, and shows the period only
     * through its display label.
     */
    override fun toString(): String {
        return "SubscriptionInApp{" +
            "sku='" + sku + '\'' +
            ", currencyCode='" + currencyCode + '\'' +
            ", priceFloat='" + priceFloat + '\'' +
            ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
            ", numberDaysFreeTrial=" + numberDaysFreeTrial +
            ", subscriptionPeriodToDisplay='" + subscriptionPeriodToDisplay + '\'' +
            "} "
    }

}
