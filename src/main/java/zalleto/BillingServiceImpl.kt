package zalleto

import android.util.Log
import com.ralvalor.sdk.appkits.helper.billing.BillingHelper
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.BillingModule
import com.ralvalor.sdk.billingkit.PurchasedProduct
import com.ralvalor.sdk.billingkit.TransactionProductType

/**
 * Implementation class for the BillingService interface.
 * This class provides the core functionality for managing and processing billing-related operations.
 */
internal class BillingServiceImpl(
    private val baseConfigManager: BaseConfigProvider,
) : BillingManager2 {
    private val listeners: MutableList<BillingListener> = mutableListOf()
    private var forceRefreshed = false
    private var restorePending = false
    private val purchasedProducts = arrayListOf<PurchasedProduct>()


    /**
     * The billing module, and with it the base config and bundle, is built only on first access to
     * the billing manager.
     */
    private val billingManagerLazy = lazy {
        createBillingModule().billingManager
    }

    /**
     * Creates a listener for handling billing transactions.
     *
     * @return An instance of [BillingTransactionListener] to listen for billing events.
     */
    private fun createListener() = BillingTransactionListener()

    /**
     * Creates a BillingModule instance to manage in-app billing operations.
     *
     * This function initializes the BillingModule by configuring several billing-related settings,
     * such as disabling the fake purchase feature and specifying transaction product types that are disabled.
     *
     * @return A [BillingModule] instance configured for billing operations.
     */
    private fun createBillingModule() = BillingModule(
        BillingConfig.Builder()
            .setFakePurchaseActivated(false)
            .setTransactionProductTypeDisabled(
                listOf(TransactionProductType.MANAGED_PRODUCT, TransactionProductType.SUBSCRIPTION)
            )
            .build(baseConfigManager.getBaseConfig()),
    )

    /**
     * Lazily initializes and returns a [BillingManager] instance.
     *
     * This property ensures that the BillingManager is created only once and reused across the application.
     * It calls `createBillingModule().billingManager` on first access.
     */
    private val lazyBillingManager: BillingManager by billingManagerLazy

    /**
     * First access here builds the billing module; each call attaches a new
     * BillingTransactionListener instance.
     */
    override fun initialize(eventManager: EventManager) {
        lazyBillingManager.initialize()
        lazyBillingManager.addBillingManagerListener(createListener())
        lazyBillingManager.addPurchaseListener(RestoreListener())
        BillingHelper.installBillingListener(eventManager.getEventLogger(), lazyBillingManager)
    }

    /**
     * Reading this property builds the billing module if initialize has not run yet.
     */
    override val billingManager: BillingManager
        get() = lazyBillingManager

    /**
     * Adds a listener to receive billing events.
     *
     * @param listener The listener to be notified of billing events.
     */
    override fun addListener(listener: BillingListener) {
        if (!listeners.add(listener)) {
            listeners.add(listener)
        }
    }


    /**
     * Removes a listener from receiving billing events.
     *
     * @param listener The listener to be removed.
     */
    override fun removeListener(listener: BillingListener) {
        listeners.remove(listener)
    }

    /**
     * Refreshes purchases by forcing a re-fetch of purchased products.
     *
     * This method:
     * 1. Calls [lazyBillingManager]'s `forceRefreshPurchasedProducts()` method to reload the list of purchased items from the billing service.
     * 2. Sets the `forceRefreshed` flag to `true`, indicating that a forced refresh has occurred.
     */
    override fun refreshPurchases() {
        // The flag is set after the refresh request and never reset, so from then on every
        // received transaction notifies onPurchasesUpdated.
        lazyBillingManager.forceRefreshPurchasedProducts()
        forceRefreshed = true
        restorePending = true
    }

    /**
     * Premium once billing is initialized and the user holds a purchased product.
     */
    override fun isPremium(): Boolean {
        return status == BillingStatus.INITIALIZED && purchasedProducts.isNotEmpty()
    }

    /**
     * Reading status builds the billing manager if needed; initialization states other than the
     * three mapped ones report IDLE.
     */
    override val status: BillingStatus
        get() {
            return if (billingManager == null) BillingStatus.IDLE
            else when (billingManager.initialization) {
                BillingManager.Initialization.IDLE -> BillingStatus.IDLE
                BillingManager.Initialization.INITIALIZING -> BillingStatus.INITIALIZING
                BillingManager.Initialization.INITIALIZED_SUCCEEDED ->
                    BillingStatus.INITIALIZED.also {
                        purchasedProducts.clear()
                        purchasedProducts.addAll(billingManager.purchasedProducts)
                    }
                else -> BillingStatus.IDLE
            }
        }

    /**
     * Inner class that listens for transaction updates from the billing manager.
     *
     * This class implements the `BillingManagerListener` interface and overrides its methods
     * to handle specific transaction-related events.
     */
    inner class BillingTransactionListener : BillingManager.BillingManagerListener {

        /**
         * Called when a billing transaction is received.
         *
         * @param sku The product ID of the purchased item.
         * @param subscription Indicates whether the transaction is for a subscription.
         * @param token The purchase token associated with the transaction.
         * @param verified Indicates whether the transaction is verified.
         * @param isJustPurchased Indicates whether the transaction was a new purchase.
         *
         * This method logs the received transaction details and iterates through the listeners
         * to notify them that the purchases have been updated if a refresh was forced.
         */
        override fun onBillingTransactionReceived(
            sku: String,
            subscription: Boolean,
            token: String,
            verified: Boolean,
            isJustPurchased: Boolean,
        ) {

            Log.d(
                "TAG",
                "Transaction received: $sku, isSubscription: $subscription,verified: $verified and isJustPurchased: $isJustPurchased",
            )

            // Transactions arriving before the first refreshPurchases call are only logged, not
            // forwarded to listeners.
            if (forceRefreshed) {
                listeners.forEach { it.onPurchasesUpdated() }
            }
        }

        /**
         * Called when the initialization status of the billing manager changes.
         *
         * This method notifies all registered listeners that the initialization state has changed.
         */
        override fun onInitializationStatusChanged() {
            // Listeners are notified in registration order.
            listeners.forEach { it ->
                it.onInitializationStatusChanged()
            }
        }

        /**
         * Called when an internal error occurs in the billing manager.
         *
         * @param throwable The throwable that represents the internal error.
         */
        override fun onInternalError(throwable: Throwable) {
            Log.e("TAG", "Billing internal error", throwable)
        }
    }

    /**
     * The billing manager reports its purchased products once the store has answered a refresh;
     * the first report after refreshPurchases completes the restore.
     */
    inner class RestoreListener : BillingManager.PurchaseListener() {
        override fun onPurchasedProductsChanged(purchasedProducts: List<PurchasedProduct>) {
            if (restorePending) {
                restorePending = false
                listeners.forEach { it.onRestorePurchasesCompleted() }
            }
        }
    }
}
