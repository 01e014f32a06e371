package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import java.util.List;

/**
 * In-App purchase manager to connect to your Google Play Console products and subscriptions. Can handle subscriptions and
 * managed products. Before initializing this class with @{@link BillingManager#initialize()},
 * two listeners can be added:
 * <br>- @{@link PurchaseListener} : to receive successful purchases
 * <br>- @{@link BillingManagerListener} : to receive general Kit event
 * <br>
 * After initializing this class with @{@link BillingManager#initialize()}, a purchase needs a @{@link Activity}.
 */
public interface BillingManager {

    /**
     * BillingManagerImpl calls its listeners in the order they were added and ignores a second add
     * of an equal listener.
     */
    interface BillingManagerListener {
        /**
         * Called once new transactions are available.
         * <br><br>
         * Every changes on the status of the wanted product will be received by this listener.
         *
         * @param sku            The unique sku of the purchased product. You can retrieve its details once using
         *                       {@link BillingManager#getManagedProductDetails(String)} or {@link BillingManager#getSubscriptionDetails(String)}.
         * @param subscription   <code>true</code> if this is a subscription, <code>false</code> if not either not available.
         * @param purchaseToken  A receipt for the queried purchase.
         * @param isValid        <code>true</code> if the purchase is a valid one for sure, <code>false</code> if it couldn't be validated from a server.
         * @param isNewPurchased {@code true} if the purchase just succeeded
         *                       {@code false} if the purchase was already made in the past.
         */
        void onBillingTransactionReceived(String sku, boolean subscription, String purchaseToken, boolean isValid, boolean isNewPurchased);

        /**
         * In BillingManagerImpl this fires only when the status actually changes; setting the
         * current status again sends nothing. Read the new value with getInitialization().
         */
        void onInitializationStatusChanged();

        /**
         * Errors reported by the store layer are passed on here as they arrive.
         */
        void onInternalError(Throwable throwable);
    }

    /**
     * An abstract class rather than an interface, so both callbacks have empty defaults and
     * subclasses override only what they use.
     */
    abstract class PurchaseListener {

        /**
         * Called when a in-app purchase workflow has been complete. This means a response was
         * received, not that the purchase is successful.
         *
         * @param success {@code true} if something was purchased
         *                <br>{@code false} if there was no purchase started or if there wasn't
         *                a valid purchase.
         */
        public void onPurchaseCompleted(boolean success) {
        }

        /**
         * @param purchasedProducts not null list of the purchased products.
         *                          <br>This list is the full version of the last purchased products.
         *                          <br>This list goes in accordance with already purchased products to consume for {@link BillingManager#consume(String, ConsumeCallback)}.
         */
        public void onPurchasedProductsChanged(List<PurchasedProduct> purchasedProducts) {
        }
    }

    /**
     * Initialization status of the BillingManager.
     * One can call {@link BillingManager#initialize()} once, and anyone could access to the status
     * of the initialization if needed.
     */
    enum Initialization {

        /**
         * The initialization didn't start yet
         */
        IDLE,
        /**
         * The initialization started
         */
        INITIALIZING,
        /**
         * The initialization succeeded: we were able to connect to the Play Store
         */
        INITIALIZED_SUCCEEDED,
        /**
         * The initialization failed: we couldn't connect to the Play Store
         */
        INITIALIZED_FAILED_SERVICE_UNAVAILABLE;

        /**
         * True once initialization has ended, whether it succeeded or the Play Store was
         * unavailable. Compare with INITIALIZED_SUCCEEDED when a working connection is required;
         * forceRefreshPurchasedProducts in BillingManagerImpl does.
         */
        public boolean isInitialized() {
            switch (this) {
                case IDLE:
                case INITIALIZING:
                    return false;
                case INITIALIZED_SUCCEEDED:
                case INITIALIZED_FAILED_SERVICE_UNAVAILABLE:
                    return true;
                // Unreachable with the four current constants; a new constant without a case here
                // throws at runtime instead of failing compilation.
                default:
                    throw new IllegalStateException("Unknown Initialization: " + this);
            }
        }
    }

    /**
     * Add a listener to receive simple events.
     */
    void addBillingManagerListener(BillingManagerListener listener);

    /**
     * Add a listener to get information about purchases.
     */
    void addPurchaseListener(PurchaseListener listener);

    /**
     * @return {@code true} if we know that the user already has had a once free trial on our subscription.
     */
    boolean alreadyHasOnceFreeTrial();

    /**
     * @param purchaseToken identify a specific token provided in a purchase/transaction, to consume a product for the current user.
     * @param callback      to retrieve the status of the consumption + the corresponding purchase token that was set.
     */
    void consume(String purchaseToken, ConsumeCallback callback);

    /**
     * Ask the billing manager to refresh the purchased products.
     * <br>Should do nothing if we don't find new purchases.
     */
    void forceRefreshPurchasedProducts();

    /**
     * Starts at IDLE. BillingManagerImpl moves it to INITIALIZING in initialize(), and to
     * INITIALIZED_SUCCEEDED after the first batch of transaction statuses. It moves to
     * INITIALIZED_FAILED_SERVICE_UNAVAILABLE only on that error while still initializing, and a
     * later status batch can still lift that failure to INITIALIZED_SUCCEEDED.
     */
    Initialization getInitialization();

    /**
     * @return Product details object for a parameter sku, or {@code null} if it is not known yet.
     */
    ManagedProductDetails getManagedProductDetails(String sku);

    /**
     * @return a list of product details that has been queried by this class object.
     */
    List<ManagedProductDetails> getManagedProductDetailsList();

    /**
     * @return a not null list of the current purchased products, which may change with consuming.
     */
    List<PurchasedProduct> getPurchasedProducts();

    /**
     * @return subscription details object for a parameter sku, or {@code null} if it is not known yet.
     */
    SubscriptionDetails getSubscriptionDetails(String sku);

    /**
     * @return a list of subscription details that has been queried by this class object.
     */
    List<SubscriptionDetails> getSubscriptionDetailsList();

    /**
     * Connect the manager to the Play Store, query your inventory, query your already purchases.
     * <br><br>Then you can use<br>
     * -{@link #purchaseProduct(Activity, String)}<br>
     * to purchase a new product.
     * <br>-{@link #getPurchasedProducts()}<br>
     * to unlock products already sold, and you can add a listener to instantly have these purchased products.
     */
    void initialize();

    /**
     * Purchase the designated product.
     *
     * @param activity used to launch the purchase flow
     * @param sku      the product to purchase.
     */
    void purchaseProduct(Activity activity, String sku);

    /**
     * Query the Play Store infos about current managed products and subscriptions that has been added to the kit.
     * You can provide the full product list, or only new ones.
     *
     * @param skus     list of sku you want for your SDK. Can contain any subscription or managed product sku.
     * @param callback to retrieve the products that could be found on the Play Store.
     */
    void queryDetails(List<String> skus, DetailsCallback callback);

    /**
     * Remove the listener from the billing manager listeners.
     */
    void removeBillingManagerListener(BillingManagerListener listener);

    /**
     * Remove the listener from the purchase listeners.
     */
    void removePurchaseListener(PurchaseListener listener);

    /**
     * BillingManagerImpl calls onFailed as soon as any requested sku is missing from both result
     * lists. The details that were found are still stored and become available from the getters.
     * An empty sku list succeeds at once with two empty lists, without asking the store.
     */
    interface DetailsCallback {

        /**
         * Called when the details of some of the queried products could not be found.
         */
        void onFailed();

        /**
         * Called when the details was queried with success given the status of the products.
         *
         * @param managedProductDetails a non-null list of product details. Could be empty.
         * @param subscriptionDetails   a non-null list of subscription details. Could be emtpy.
         */
        void onSucceeded(List<ManagedProductDetails> managedProductDetails,
                         List<SubscriptionDetails> subscriptionDetails);
    }

    /**
     * Callback when the consumption of a product has been done with success or not.
     */
    @SuppressWarnings("unused")
    interface ConsumeCallback {

        /**
         * @param consumed      <code>true</code> if the product has been removed from the shop of the user.
         *                      <code>false</code> otherwise.
         * @param purchaseToken the purchase token that was either successfully consumed or failed to be consumed.
         */
        void onConsumed(boolean consumed, String purchaseToken);
    }
}
