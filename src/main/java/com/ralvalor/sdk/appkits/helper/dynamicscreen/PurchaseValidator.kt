package com.ralvalor.sdk.appkits.helper.dynamicscreen

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.InAppType
import com.ralvalor.sdk.billingkit.BillingManager

/**
 * Validates purchased products with AccountKit and signals the result.
 */
object PurchaseValidator {
    /**
     * Used to validate the purchased product matching [sku] from BillingKit
     * with AccountKit. Succeeds directly if no purchased product matches.
     *
     * BillingKit is used to retrieve the product.
     * AccountKit is used to validate the product and to gather new/updated features.
     *
     * @param billingManager Ref to BillingKit.
     * @param accountManager Ref to AccountKit.
     * @param sku SKU to validate.
     * @param completion Result.
     */
    fun validatePurchase(
        billingManager: BillingManager,
        accountManager: AccountManager,
        sku: String,
        completion: BillingDelegate.BuyCompletion
    ) {
        // Only the first purchased product with this sku is validated. No match counts as success,
        // so the caller goes on as if nothing needed validating.
        val product = billingManager.purchasedProducts.firstOrNull { it.sku == sku }
        if (product == null) {
            completion.succeeded()
            return
        }
        // A valid purchased product is available.

        // Validate the purchase on the AccountKit.
        accountManager.validatePurchase(
            product.sku,
            if (billingManager.getSubscriptionDetails(product.sku) != null) {
                // A product is a subscription when BillingKit holds subscription details for its
                // sku, otherwise it is a product.
                InAppType.Subscription
            } else {
                InAppType.Product
            },
            product.purchaseToken,
            ValidationCallback(accountManager, completion)
        )
    }

    /**
     * Requests the features once AccountKit validated the purchase.
     */
    class ValidationCallback(
        private val accountManager: AccountManager,
        private val completion: BillingDelegate.BuyCompletion
    ) : AccountManager.SimpleRequestCallback {
        /**
         * completion is signalled once per flow. It fails as soon as validation fails; otherwise
         * the getFeatures result decides. Success needs both requests to succeed.
         */
        override fun onRequestSucceeded() {
            accountManager.getFeatures(BuyCompletionCallback(completion))
        }

        override fun onRequestFailed(errorCode: Int) {
            completion.failed()
        }

        /**
         * Used to signal whether the features request succeeded.
         *
         * @param completion Result.
         */
        class BuyCompletionCallback(private val completion: BillingDelegate.BuyCompletion) : AccountManager.SimpleRequestCallback {
            override fun onRequestSucceeded() {
                completion.succeeded()
            }

            override fun onRequestFailed(errorCode: Int) {
                completion.failed()
            }
        }
    }
}
