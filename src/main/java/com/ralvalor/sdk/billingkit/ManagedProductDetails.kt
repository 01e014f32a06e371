package com.ralvalor.sdk.billingkit

/**
 * Details of a managed product, from a particular [StoreProductDetails].
 */
data class ManagedProductDetails(
    /**
     * Product id (sku) of the managed product
     */
    val sku: String,

    /**
     * full display price, including currency
     * Ex., 3.89 $
     */
    val priceAndCurrency: String,

    /**
     * The currency code without amount. e.g. "USD", "EUR", ...
     */
    val currencyCode: String,

    /**
     * Price value in the currency, e.g. 3.89 if currency is 3.89 US Dollars
     */
    val price: Float,
) {
    companion object {
        @JvmStatic
        fun create(storeProductDetails: StoreProductDetails) = ManagedProductDetails(
            sku = storeProductDetails.sku,
            priceAndCurrency = storeProductDetails.price,
            currencyCode = storeProductDetails.priceCurrencyCode,
            price = storeProductDetails.priceAmountMicros / 1e6f
        )

        @JvmStatic
        fun create(storeProductDetailsList: List<StoreProductDetails>?): List<ManagedProductDetails> {
            return (storeProductDetailsList ?: emptyList<StoreProductDetails>())
                .map { create(it) }
        }
    }
}
