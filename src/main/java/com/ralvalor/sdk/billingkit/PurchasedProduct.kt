package com.ralvalor.sdk.billingkit

/**
 * A product the user holds, as BillingManager reports it.
 */
data class PurchasedProduct(
    /**
     * Product id (sku) of the purchase
     */
    val sku: String,

    /**
     * The store's receipt for the purchase, also used to consume it
     */
    val purchaseToken: String,

    val quantity: Int,

    /**
     * True if a validator confirmed the purchase, false if it could not be validated.
     */
    val isValid: Boolean,
)
