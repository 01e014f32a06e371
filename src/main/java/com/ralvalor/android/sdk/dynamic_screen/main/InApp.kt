/*
 * Holds a product's sku, currency code, numeric price and display price as read-only values, open
 * for subclassing.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * InApp data model
 */
open class InApp(
    val sku: String, // Product ref
    val currencyCode: String, // Ex: "USD"
    val priceFloat: Float, // Ex 2.99
    val priceWithCurrencyToDisplay: String // Ex: "2.99$"
) {

    /**
     * priceFloat is quoted like the strings, so 2.99 prints as priceFloat='2.99'.
     */
    override fun toString(): String {
        return "InApp{" +
            "sku='" + sku + '\'' +
            ", currencyCode='" + currencyCode + '\'' +
            ", priceFloat='" + priceFloat + '\'' +
            ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
            '}'
    }

}
