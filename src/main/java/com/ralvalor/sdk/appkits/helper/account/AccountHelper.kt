package com.ralvalor.sdk.appkits.helper.account

import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.InAppType
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.PurchasedProduct
import com.ralvalor.sdk.billingkit.SubscriptionDetails

/**
 * Stateless helper. Each validation chains AccountKit requests (validate, then getFeatures), and a
 * failure at any step is only logged, never reported back to the caller.
 */
internal object AccountHelper {

    /**
     * Simple endpoint used to validate the Purchase to AccountKit.
     *
     * - Incoming purchase are validated by AccountKit.
     * - Then the features are requested from AccountKit.
     *
     * @param accountManager Reference to AccountKit.
     * @param sku Purchased product.
     * @param type Type [InAppType.Subscription] or [InAppType.Product].
     * @param purchaseToken Unique token associated with the Purchase.
     */
    fun validatePurchase(accountManager: AccountManager, sku: String, type: InAppType, purchaseToken: String) {
        // Features are requested only once AccountKit accepts the purchase, through
        // ValidatePurchaseCallback.
        accountManager.validatePurchase(
            sku,
            type,
            purchaseToken,
            SignUpAndValidateCallback.ValidatePurchaseCallback(accountManager = accountManager)
        )
    }

    /**
     * Basic logs to be used by helpers.
     */
    private fun logError(message: String, error: Throwable? = null) {
        // Messages are written only in debug builds; release builds drop them.
        if (BuildConfig.DEBUG) {
            LoggerInstance.e(message)
        }
    }

    /**
     * Basic callback implementation to retrieve purchased products
     * and immediately validate the Purchase.
     *
     * See [AccountHelper.validatePurchase]
     *
     * @param purchasedProducts Products marked as Purchased (to be validated).
     * @param accountManager Reference to AccountKit.
     */
    class PurchasedProductsCallback(
        private val purchasedProducts: List<PurchasedProduct>,
        private val accountManager: AccountManager
    ) : BillingManager.DetailsCallback {

        override fun onSucceeded(
            managedProductDetailsList: List<ManagedProductDetails>,
            subscriptionDetailsList: List<SubscriptionDetails>
        ) {
            // Each purchase is validated on its own, and an empty list makes no request. A product
            // is sent as a subscription only when its sku appears in subscriptionDetailsList;
            // otherwise it is sent as a product.
            purchasedProducts.forEach { purchase ->
                validatePurchase(
                    accountManager = accountManager,
                    sku = purchase.sku,
                    type = if (subscriptionDetailsList.any { it.sku == purchase.sku }) InAppType.Subscription else InAppType.Product,
                    purchaseToken = purchase.purchaseToken
                )
            }
        }

        /**
         * If details can't be fetched, none of purchasedProducts is validated.
         */
        override fun onFailed() {}
    }

    /**
     * Basic callback implementation to validate a Purchase
     * once signUpAnonymously from AccountKit succeeded.
     *
     * AccountKit will validate the purchase, then the features
     * are requested.
     *
     * @param accountManager Reference to AccountKit.
     * @param sku Purchased product.
     * @param inAppType Type [InAppType.Subscription] or [InAppType.Product].
     * @param purchaseToken Unique token associated with the Purchase.
     */
    class SignUpAndValidateCallback(
        private val accountManager: AccountManager,
        private val sku: String,
        private val inAppType: InAppType,
        private val purchaseToken: String
    ) : AccountManager.SimpleRequestCallback {
        /**
         * Validation starts only after the anonymous sign-up succeeded. On failure the purchase is
         * not validated and only an error is logged.
         */
        override fun onRequestSucceeded() {
            accountManager.validatePurchase(
                sku,
                inAppType,
                purchaseToken,
                ValidatePurchaseCallback(accountManager)
            )
        }

        override fun onRequestFailed(errorCode: Int) {
            logError("cannot be resolve request signUpAnonymously during validatePurchase Flow : errorCode -> $errorCode")
        }

        /**
         * See [SignUpAndValidateCallback]
         * See [AccountHelper.validatePurchase]
         *
         * @param accountManager Reference to AccountKit.
         */
        class ValidatePurchaseCallback(
            private val accountManager: AccountManager
        ) : AccountManager.SimpleRequestCallback {
            /**
             * Features are fetched only after a successful validation, and their outcome is not
             * passed on to anyone.
             */
            override fun onRequestSucceeded() {
                accountManager.getFeatures(
                    FeaturesRequestCallback()
                )
            }

            override fun onRequestFailed(errorCode: Int) {
                logError("cannot be resolve request validatePurchase during validatePurchase Flow : errorCode -> $errorCode")
            }

            /**
             * See [SignUpAndValidateCallback]
             * See [AccountHelper.validatePurchase]
             */
            class FeaturesRequestCallback : AccountManager.SimpleRequestCallback {
                /**
                 * Nothing to do on success; the flow ends here.
                 */
                override fun onRequestSucceeded() {
                }

                override fun onRequestFailed(errorCode: Int) {
                    logError("cannot be resolve request getFeatures during validatePurchase Flow : errorCode -> $errorCode")
                }
            }
        }
    }

    /**
     * Listens to BillingKit transactions and validates each new Purchase.
     * Internal errors are only logged.
     */
    class BillingTransactionListener(private val accountManager: AccountManager) : BillingManager.BillingManagerListener {
        // On new Purchase from user
        override fun onBillingTransactionReceived(
            sku: String,
            isSubscription: Boolean,
            token: String,
            isDeveloperPayloadOverriding: Boolean,
            isDebugMode: Boolean
        ) {
            // The type comes straight from isSubscription, so no details lookup is needed, unlike
            // PurchasedProductsCallback.
            validatePurchase(
                accountManager = accountManager,
                sku = sku,
                type = if (isSubscription) InAppType.Subscription else InAppType.Product,
                purchaseToken = token
            )
        }

        override fun onInitializationStatusChanged() {}

        /**
         * General Error that may happen in the Flow
         */
        override fun onInternalError(throwable: Throwable) {
            logError("Billing kit error : ${throwable.message}", throwable)
        }
    }
}
