package com.ralvalor.sdk.billingkit

/**
 * GmsSkuCreator is an helper class
 * for building SKU for Google stores.
 *
 * When retrieved from BillingKit, you may need to create the SKU to a specific format
 * for Google stores, optionally including an offer token.
 *
 * We use a custom separator "|" between all these informations.
 */
class GmsSkuCreator {
    companion object {
        /**
         * Neither productId nor offerToken may contain this delimiter. Otherwise splitting yields
         * more than two parts and both readers throw. Example: createGmsSku("pro", "abc") gives
         * "pro|abc", from which getGmsProductId returns "pro" and getGmsOfferToken returns "abc".
         */
        private const val DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN = "|"

        /**
         * Used to create a SKU.
         *
         * It structure information using a delimiter to be
         * fed into Billing Modules.
         *
         * @param productId Raw productId.
         * @param offerToken offer token (optional).
         * @return [productId] and [offerToken] if [offerToken] is not null,
         * just [productId] if [offerToken] is null.
         */
        @JvmStatic
        fun createGmsSku(productId: String, offerToken: String?): String {
            // A null token yields the bare productId. The readers map it back to the same
            // productId and a null token. An empty token still adds the delimiter, so "pro|" reads
            // back an empty token, not null.
            if (offerToken == null) {
                return productId
            }
            return "$productId$DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN$offerToken"
        }

        /**
         * Used to retrieve an offer token from a SKU (if present).
         *
         * It only works for Google SKU previously generated on the format
         * productId | offerToken.
         * See:
         * - [createGmsSku]
         * - [getGmsProductId]
         *
         * @param sku SKU to read.
         * @return Returns the offer token if present, or null.
         * @throws IllegalStateException If DELIMITER is wrong or we failed to fetch the offer token.
         */
        @JvmStatic
        fun getGmsOfferToken(sku: String): String? {
            if (!sku.contains(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)) {
                // No offer token available.
                return null
            }

            val parts: List<String> = sku.split(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)
            // Exactly one delimiter is required. "a|b|c" splits into three parts and throws.
            return if (parts.size == 2) {
                parts[1]
            } else {
                throw IllegalStateException(
                    "Failed to createGmsProductId." +
                        " size: ${parts.size}." +
                        " sku: $sku." +
                        " DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN: $DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN"
                )
            }
        }

        /**
         * Used to retrieve a productId from a SKU.
         *
         * It only works for Google SKU previously generated on the format
         * productId | offerToken.
         * See:
         * - [createGmsSku]
         * - [getGmsOfferToken]
         *
         * @param sku SKU to read.
         * @return Returns the productId, or [sku] itself if it has no delimiter.
         * @throws IllegalStateException If DELIMITER is wrong or we failed to fetch the productId.
         */
        @JvmStatic
        fun getGmsProductId(sku: String): String {
            // A sku without the delimiter is taken as a plain productId, so createGmsSku(id, null)
            // round-trips.
            if (!sku.contains(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)) {
                return sku
            }

            val parts = sku.split(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)

            return if (parts.size == 2) {
                parts[0]
            } else {
                throw IllegalStateException(
                    "Failed to createGmsProductId." +
                        " size: ${parts.size}." +
                        " sku: $sku." +
                        " DELIMITER_PRODUCT_ID_OFFER_ID: $DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN"
                )
            }
        }
    }
}
