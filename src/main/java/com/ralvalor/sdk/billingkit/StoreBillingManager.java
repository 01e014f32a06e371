/*
 * Declares the contract for a store billing layer: starting it up, registering error and purchase
 * listeners, launching purchases, looking up product details, querying owned purchases and
 * subscription history, consuming purchase tokens, and turning store purchases or verified records
 * into Transaction objects. Purchase outcomes have no return value and are delivered only through
 * PurchaseListener. Queries and consumption report back through per-call callback interfaces. The
 * two conversion methods are the only synchronous ones, each returning a List built from the given
 * SKUs and records.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;
import java.util.List;

/**
 * Generic billing manager interface.
 */
public interface StoreBillingManager {

    void initialize();

    /**
     * The two failure kinds a purchase can report: an unavailable service, or any other cause.
     */
    enum ErrorCode {
        SERVICE_UNAVAILABLE,
        OTHER,
    }

    /**
     * Chosen by the caller of purchaseProduct to say whether the SKU is a one-off managed product
     * or a subscription.
     */
    enum ProductType {
        MANAGED_PRODUCT, SUBSCRIPTION,
    }

    /**
     * Receives throwables through onInternalError, a separate channel from purchase failures.
     */
    interface Listener {
        void onInternalError(Throwable e);
    }

    void addStoreBillingListener(final Listener listener);

    void removeStoreBillingListener(final Listener listener);

    // ------------------------------------------------------------------------------------------
    // Purchase

    interface PurchaseListener {
        void onPurchaseCompleted(List<StorePurchase> purchases);

        void onPurchaseFailed(final ErrorCode errorCode);
    }

    void addPurchaseListener(final PurchaseListener listener);

    void removePurchaseListener(final PurchaseListener listener);

    /**
     * Returns nothing, so callers must register a PurchaseListener beforehand to learn the result.
     */
    void purchaseProduct(final Activity activity, final ProductType productType, String sku);

    // ------------------------------------------------------------------------------------------
    // Product details

    interface QueryStoreProductDetailsCallback {
        /**
         * Results come back as two lists that mirror the managed-product and subscription SKU
         * lists given to queryStoreProductDetails.
         */
        void onStoreProductDetailsRetrieved(List<StoreProductDetails> managedProducts,
                                            List<StoreProductDetails> subscriptions);
    }

    void queryStoreProductDetails(final List<String> managedProductsSkus,
                                  final List<String> subscriptionsSkus,
                                  final QueryStoreProductDetailsCallback callback);

    // ------------------------------------------------------------------------------------------
    // Purchase history

    interface QueryStorePurchasesCallback {
        /**
         * Delivers the purchases together with a separate list of SKUs in one call.
         */
        void onStorePurchasesResponse(List<StorePurchase> validPurchases, List<String> skus);
    }

    interface QueryPurchaseHistoryCallback {
        void onPurchaseHistoryResponse(List<String> purchaseHistorySkus);
    }

    void queryStorePurchases(final StoreBillingManager.QueryStorePurchasesCallback callback);

    void querySubscriptionPurchaseHistory(final StoreBillingManager.QueryPurchaseHistoryCallback callback);

    // ------------------------------------------------------------------------------------------
    // Purchase tokens

    interface ConsumeCallback {
        void onConsumed(final boolean success, final String token);
    }

    /**
     * The callback echoes the token alongside the success flag, so one callback shared by several
     * consume calls can tell which one finished.
     */
    void consume(String token, final ConsumeCallback callback);

    // ------------------------------------------------------------------------------------------
    // Transactions

    List<Transaction> transactionsFromPurchases(List<String> skus, Collection<StorePurchase> purchases);

    /**
     * Parallels transactionsFromPurchases, but builds transactions from
     * VerifiedTransactionRepository records instead of raw store purchases.
     */
    List<Transaction> transactionsFromVerifiedTransactions(List<String> skus, Collection<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions);

}
