/*
 * Holds the price, trial and billing-period data of one subscription product and moves it between
 * a store product object, this value type and a JSON string. The factory create reads a
 * StoreProductDetails, turning its ISO 8601 free-trial period into whole days and its micro-unit
 * amount into a Float price. toJson and fromJson share the private key constants, so a string
 * written by one reads back through the other. computeSubscriptionDuration maps the raw
 * billing-period string onto a coarse enum on demand instead of storing it.
 */
package com.ralvalor.sdk.billingkit

import com.ralvalor.sdk.basekit.log.Log
import dallalia.Iso8601Duration
import org.json.JSONException
import org.json.JSONObject

/**
 * Subscription details of a particular [StoreProductDetails].
 */
data class SubscriptionDetails @JvmOverloads constructor(
    /**
     * Product id (sku) of the subscription
     */
    val sku: String,

    /**
     * Free trial period in days.
     * If no free trial, value is equal to 0.
     */
    val freeTrial: Int,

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

    /**
     * The subscription billing period of [StoreProductDetails] specified in ISO 8601 format.
     *
     * P[n]Y[n]M[n]DT[n]H[n]M[n]S or P[n]W
     */
    val subscriptionDuration: String?,
) {
    enum class SubscriptionDuration {
        WEEKLY,
        MONTHLY,
        QUARTERLY,
        HALF_YEARLY,
        YEARLY,
        OTHER
    }

    /**
     * Compares the lowercased period against five exact forms, so "P1M" gives MONTHLY while other
     * spellings of a similar length such as "P4W" or "P30D" fall to OTHER; a null period gives
     * null rather than OTHER.
     */
    fun computeSubscriptionDuration() : SubscriptionDuration? {
        return subscriptionDuration?.lowercase()?.let { lastSubscriptionDuration ->
            when (lastSubscriptionDuration) {
                "p1m" -> SubscriptionDuration.MONTHLY
                "p3m" -> SubscriptionDuration.QUARTERLY
                "p6m" -> SubscriptionDuration.HALF_YEARLY
                "p1y" -> SubscriptionDuration.YEARLY
                "p1w" -> SubscriptionDuration.WEEKLY
                else -> SubscriptionDuration.OTHER
            }
        }
    }

    fun toJson(): String {
        try {
            val main = JSONObject()
            main.put(JSON_SKU_KEY, sku)
            main.put(JSON_FREE_TRIAL_KEY, freeTrial)
            main.put(JSON_PRICE_AND_CURRENCY_KEY, priceAndCurrency)
            main.put(JSON_CURRENCY_CODE_KEY, currencyCode)
            main.put(JSON_PRICE_KEY, price)
            main.put(JSON_SUBSCRIPTION_DURATION_KEY, subscriptionDuration)

            return main.toString()
        } catch (e: JSONException) {
            // Any JSONException raised while building the object is rethrown as
            // IllegalStateException carrying only its message.
            throw IllegalStateException(
                "Error when trying to convert SubscriptionDetails to JSON : " +
                        e.message
            )
        }
    }

    companion object {
        private const val JSON_SKU_KEY = "sku"
        private const val JSON_FREE_TRIAL_KEY = "free_trial"
        private const val JSON_PRICE_AND_CURRENCY_KEY = "price_and_currency"
        private const val JSON_CURRENCY_CODE_KEY = "currency_code"
        private const val JSON_PRICE_KEY = "price"
        /**
         * Renaming any of these keys leaves previously saved JSON unreadable by fromJson, since
         * writing and reading use the same constants.
         */
        private const val JSON_SUBSCRIPTION_DURATION_KEY = "subscription_duration_nullable_iso_8601"

        private fun parseFreeTrialPeriodInDays(
            freeTrialPeriod: String?,
            sku: String,
        ): Int {
            // A null or empty period means there is no trial, and the result is 0 without the
            // parser being called.
            return if (freeTrialPeriod.isNullOrEmpty()) 0 else {
                val parser = Iso8601Duration.parser
                val duration = parser.parseOrThrow(freeTrialPeriod)
                // If parsing yields no duration or no day total, the value is logged with its sku
                // and 0 is returned from the whole function, so a null result never reaches the
                // constructor.
                duration?.totalDays() ?: run {
                    Log.e(
                        "SubscriptionDetails",
                        "Found an invalid free trial period to parse: $freeTrialPeriod for sku $sku"
                    )
                    return 0
                }
            }
        }

        @JvmStatic
        fun create(storeProductDetails: StoreProductDetails): SubscriptionDetails {
            val sku = storeProductDetails.sku
            val freeTrialPeriod = storeProductDetails.freeTrialPeriod
            return SubscriptionDetails(
                sku = sku,
                freeTrial = parseFreeTrialPeriodInDays(freeTrialPeriod, sku),
                priceAndCurrency = storeProductDetails.price,
                currencyCode = storeProductDetails.priceCurrencyCode,
                price = storeProductDetails.priceAmountMicros / 1e6f,
                subscriptionDuration = storeProductDetails.subscriptionDuration
            )
        }

        @JvmStatic
        fun create(storeProductDetailsList: List<StoreProductDetails>?): List<SubscriptionDetails> {
            // A null list is treated as empty, so callers always get a list back, with elements in
            // the input order.
            return (storeProductDetailsList ?: emptyList<StoreProductDetails>())
                .map { create(it) }
        }

        internal fun fromJson(json: String): SubscriptionDetails {
            try {
                val main = JSONObject(json)

                return SubscriptionDetails(
                    sku = main.getString(JSON_SKU_KEY),
                    freeTrial = main.getInt(JSON_FREE_TRIAL_KEY),
                    priceAndCurrency = main.getString(JSON_PRICE_AND_CURRENCY_KEY),
                    currencyCode = main.getString(JSON_CURRENCY_CODE_KEY),
                    price = main.getDouble(JSON_PRICE_KEY).toFloat(),
                    // A null duration is not written by toJson, so a missing key means null
                    subscriptionDuration = if (main.isNull(JSON_SUBSCRIPTION_DURATION_KEY)) null
                    else main.optString(JSON_SUBSCRIPTION_DURATION_KEY)
                )
            } catch (e: JSONException) {
                // A missing or mistyped required key ends up here as an IllegalStateException.
                throw IllegalStateException(
                    "Error when trying to convert JSON to SubscriptionDetails : " +
                            e.message
                )
            }
        }
    }
}
