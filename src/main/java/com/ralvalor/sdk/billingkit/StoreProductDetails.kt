package com.ralvalor.sdk.billingkit

/**
 * Details of a managed product or a subscription as the store returns them, before they become
 * [ManagedProductDetails] or [SubscriptionDetails].
 */
data class StoreProductDetails(
    val sku: String,

    /**
     * Free trial period in ISO 8601 format, or null if there is none.
     */
    val freeTrialPeriod: String?,

    /**
     * Billing period in ISO 8601 format, or null for a managed product.
     */
    val subscriptionDuration: String?,

    val priceAmountMicros: Long,

    /**
     * Formatted price, including currency
     */
    val price: String,

    val priceCurrencyCode: String,
)
