/*
 * Implements the billing manager on top of a store billing manager, and sends every store purchase
 * through a transaction validator before callers hear of it. Initialization is a chain of
 * callbacks. It starts with the purchase history, then the product details, then the current store
 * purchases merged with cached verified transactions, and ends with validation, whose result sets
 * INITIALIZED_SUCCEEDED. Purchases, refreshes and consumptions all feed the same validator
 * listener. That listener records each status in the sku-to-product map, fires transaction events
 * to manager listeners, then gives the product list and purchase-complete events to purchase
 * listeners. Product details are cached in the shared repository, which also decides whether a sku
 * counts as a subscription.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import dallalia.ProductCategory;
import dallalia.ProductDetailsRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BillingManagerImpl implements BillingManager {

    /**
     * When true, purchaseProduct skips the store entirely and reports a delayed fake transaction
     * instead.
     */
    private final boolean fakePurchaseActivated;
    private final VerifiedTransactionRepository verifiedTransactionRepository;
    private final TransactionValidator transactionValidator;
    /**
     * Receives the batches whose product type is listed in transactionValidationDisabled, and also
     * the empty batches, so those still go through a validator.
     */
    private final TransactionValidator transactionValidatorNoOp;
    private final List<BillingManagerListener> managerStatusListeners;
    private final ProductDetailsRepository productDetailsRepository;
    private final List<PurchaseListener> purchaseListeners;
    private final StoreBillingManager storeBillingManager;
    /**
     * These listeners are built at field initialization, before the constructor body runs; the
     * factory methods only create anonymous classes and read no fields, and they are registered
     * later in initialize.
     */
    private final StoreBillingManager.Listener storeBillingManagerListener = createStoreBillingManagerListener();
    private final StoreBillingManager.PurchaseListener storePurchaseListener = createStorePurchaseListener();
    /**
     * Holds at most one purchased product per sku, so a later status for the same sku replaces the
     * earlier token. The constructor seeds it from the verified cache, updatePurchasedProducts
     * clears it, and validator results refill it.
     */
    private final Map<String, PurchasedProduct> skuToPurchasedProducts;
    /**
     * Product types whose transactions bypass transactionValidator; verifyTransactions checks each
     * transaction against this list with contains.
     */
    private final List<TransactionProductType> transactionValidationDisabled;
    /**
     * Bound to the main looper, so the delayed fake purchase runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the purchase history check ever sets this, and only to true; nothing resets it.
     */
    private boolean alreadyHasOnceFreeTrial = false;
    /**
     * Moves from IDLE to INITIALIZING in initialize. A validator result then moves it to
     * INITIALIZED_SUCCEEDED, or a service-unavailable failure during initialization moves it to
     * INITIALIZED_FAILED_SERVICE_UNAVAILABLE. A later validator result can still turn the failed
     * state into succeeded.
     */
    private BillingManager.Initialization initialization = BillingManager.Initialization.IDLE;

    public BillingManagerImpl(StoreBillingManager storeBillingManager,
                              TransactionValidator transactionValidatorNoOp,
                              TransactionValidator transactionValidator,
                              ProductDetailsRepository productDetailsRepository,
                              VerifiedTransactionRepository verifiedTransactionRepository,
                              List<TransactionProductType> transactionValidationDisabled,
                              boolean fakePurchaseActivated) {
        // Every collaborator except the boolean flag is required; a null one throws
        // NullPointerException before any field is assigned.
        Precondition.checkNotNull(storeBillingManager);
        Precondition.checkNotNull(transactionValidator);
        Precondition.checkNotNull(transactionValidatorNoOp);
        Precondition.checkNotNull(productDetailsRepository);
        Precondition.checkNotNull(transactionValidationDisabled);
        Precondition.checkNotNull(verifiedTransactionRepository);
        this.storeBillingManager = storeBillingManager;
        this.transactionValidator = transactionValidator;
        this.transactionValidatorNoOp = transactionValidatorNoOp;
        this.productDetailsRepository = productDetailsRepository;
        this.transactionValidationDisabled = transactionValidationDisabled;
        this.verifiedTransactionRepository = verifiedTransactionRepository;
        this.fakePurchaseActivated = fakePurchaseActivated;

        skuToPurchasedProducts = new HashMap<>();
        purchaseListeners = new ArrayList<>();
        managerStatusListeners = new ArrayList<>();

        // Runs last because it fills skuToPurchasedProducts, so cached verified purchases show in
        // getPurchasedProducts even before initialize is called.
        restoreVerifiedPurchasedProducts();
    }

    /**
     * @return true if both lists together contain every sku specified inside the wanted sku list.
     */
    private static boolean containsEveryDetails(List<String> wantedSkus,
                                                List<StoreProductDetails> queriedManagedProductDetails,
                                                List<StoreProductDetails> queriedSubscriptionDetails) {
        // Gathers the skus returned in both lists, then checks each wanted sku with a linear
        // contains. Example: wanted [a, b] with managed [a] and subscriptions [] returns false at
        // b, while an empty wanted list returns true.
        List<String> queriedSkus = new ArrayList<>();

        for (StoreProductDetails storeProductDetails : queriedManagedProductDetails) {
            queriedSkus.add(storeProductDetails.getSku());
        }

        for (StoreProductDetails storeProductDetails : queriedSubscriptionDetails) {
            queriedSkus.add(storeProductDetails.getSku());
        }

        for (String wantedSku : wantedSkus) {
            if (!queriedSkus.contains(wantedSku)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Forwards each internal error reported by the store to every BillingManagerListener.
     */
    private StoreBillingManager.Listener createStoreBillingManagerListener() {
        return new StoreBillingManager.Listener() {
            @Override
            public void onInternalError(Throwable throwable) {
                notifyInternalError(throwable);
            }
        };
    }

    private StoreBillingManager.PurchaseListener createStorePurchaseListener() {
        return new StoreBillingManager.PurchaseListener() {
            @Override
            public void onPurchaseCompleted(List<StorePurchase> storePurchases) {
                // Only skus known as subscriptions are flagged as subscriptions.
                List<String> subscriptionSkus = new ArrayList<>();
                for (SubscriptionDetails subscriptionDetails : productDetailsRepository.getSubscriptionDetailsList()) {
                    subscriptionSkus.add(subscriptionDetails.getSku());
                }
                // The store turns purchases into transactions and is given the known subscription
                // skus.
                final List<Transaction> transactions = storeBillingManager.transactionsFromPurchases(subscriptionSkus, storePurchases);
                // The HashSet drops transactions that are equal by Transaction's equals. The true
                // flag marks the batch as just purchased, which later leads to
                // onPurchaseCompleted(true).
                Set<Transaction> transactionAggregate = new HashSet<>(transactions);
                verifyTransactions(transactionAggregate, true);
            }

            @Override
            public void onPurchaseFailed(StoreBillingManager.ErrorCode errorCode) {
                // If the purchase failed, let the listener knows that there was no need to wait.
                notifyPurchaseCompleted(false);

                // This happens only during initialization; a later SERVICE_UNAVAILABLE failure
                // leaves the state alone, and other error codes never change it.
                if (initialization == Initialization.INITIALIZING) {
                    // Track during initialization that the Play Store service wasn't reachable.
                    if (errorCode == StoreBillingManager.ErrorCode.SERVICE_UNAVAILABLE) {
                        setInitialization(Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE);
                    }
                }
            }
        };
    }

    /**
     * initialize calls this twice, so each validator gets its own listener instance, and both
     * route results the same way.
     */
    private TransactionValidator.Listener createTransactionValidatorListener() {
        return new TransactionValidator.Listener() {
            // A sku counts as a subscription only if the repository holds its subscription details
            // at the moment of the call.
            private List<String> extractSubscriptionSkus(List<TransactionValidator.TransactionStatus> transactionStatuses) {
                List<String> subscriptionSkus = new ArrayList<>();
                for (TransactionValidator.TransactionStatus status : transactionStatuses) {
                    String sku = status.getSku();
                    if (getSubscriptionDetails(sku) != null) {
                        subscriptionSkus.add(sku);
                    }
                }
                return subscriptionSkus;
            }

            // Skus with neither subscription nor managed details, whose type is unknown until
            // their details are queried.
            private List<String> extractUnknownTypeSkus(List<TransactionValidator.TransactionStatus> transactionStatuses) {
                List<String> skusWithUnknownType = new ArrayList<>();
                for (TransactionValidator.TransactionStatus status : transactionStatuses) {
                    String sku = status.getSku();
                    if (getSubscriptionDetails(sku) == null && getManagedProductDetails(sku) == null) {
                        skusWithUnknownType.add(sku);
                    }
                }
                return skusWithUnknownType;
            }

            @Override
            public void onTransactionStatusReceived(final List<TransactionValidator.TransactionStatus> transactionStatuses, final boolean isJustPurchased) {
                // Query the details of skus with unknown type first, so that subscription skus
                // can be extracted afterwards.
                List<String> skusWithUnknownType = extractUnknownTypeSkus(transactionStatuses);
                if (skusWithUnknownType.isEmpty()) {
                    markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatuses, extractSubscriptionSkus(transactionStatuses), isJustPurchased);
                } else {
                    // queryDetails caches whatever details come back, even on failure, so
                    // subscription skus are extracted again inside the callback. On failure, skus
                    // that are still unknown are reported as non-subscriptions.
                    queryDetails(skusWithUnknownType, new BillingManager.DetailsCallback() {
                        @Override
                        public void onFailed() {
                            markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatuses, extractSubscriptionSkus(transactionStatuses), isJustPurchased);
                        }

                        @Override
                        public void onSucceeded(List<ManagedProductDetails> managedProductDetails, List<SubscriptionDetails> subscriptionDetails) {
                            markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatuses, extractSubscriptionSkus(transactionStatuses), isJustPurchased);
                        }
                    });
                }
            }
        };
    }

    /**
     * After 3.5 seconds on the main looper, reports a fake transaction for the sku without calling
     * the store, either validator or the verified cache, so the initialization state is untouched.
     */
    private void fakePurchaseProduct(final String sku) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Throws IllegalStateException inside the posted task when the repository knows
                // neither type for the sku, so its details must be queried before a fake purchase.
                List<String> subscriptionSkuList = getSubscriptionSkuListFromSku(sku);
                List<TransactionValidator.TransactionStatus> transactionStatuses = Collections.singletonList(TransactionValidator.TransactionStatus.fake(sku));
                sendInAppTransactionEvent(transactionStatuses, subscriptionSkuList, true);
                // Events go out first, then the product is recorded and listeners get the list,
                // and only then does the success completion follow.
                managedVerifiedPurchaseStatus(transactionStatuses, true);
                notifyPurchaseCompleted(true);
            }
        }, 3500L);
    }

    /**
     * Scans the held products linearly by token and returns null when none matches.
     */
    private PurchasedProduct getPurchasedProduct(String purchaseToken) {
        for (PurchasedProduct purchasedProduct : skuToPurchasedProducts.values()) {
            if (purchasedProduct.getPurchaseToken().equals(purchaseToken)) {
                return purchasedProduct;
            }
        }

        return null;
    }

    /**
     * Returns [sku] when the sku has subscription details and an empty list when it is only a
     * managed product; throws when neither is known.
     */
    private List<String> getSubscriptionSkuListFromSku(String sku) {
        SubscriptionDetails subscriptionDetails = productDetailsRepository.getSubscriptionDetails(sku);
        ManagedProductDetails managedProductDetails = productDetailsRepository.getManagedProductDetails(sku);
        if (subscriptionDetails == null && managedProductDetails == null) {
            throw new IllegalStateException("Unknown product sku:" + sku);
        }
        List<String> subscriptionSkuList = new ArrayList<>();
        if (subscriptionDetails != null) {
            subscriptionSkuList.add(subscriptionDetails.getSku());
        }
        return subscriptionSkuList;
    }

    /**
     * Keys cached verified transactions by sku; when two entries share a sku, the later one in the
     * repository list wins.
     */
    private Map<String, VerifiedTransactionRepository.VerifiedTransaction> getVerifiedTransactionMap() {
        List<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = verifiedTransactionRepository.getVerifiedTransactions();
        Map<String, VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactionMap = new HashMap<>();
        for (VerifiedTransactionRepository.VerifiedTransaction transaction : verifiedTransactions) {
            verifiedTransactionMap.put(transaction.getSku(), transaction);
        }
        return verifiedTransactionMap;
    }

    /**
     * put replaces any earlier product for the same sku, so the newest status sets its token,
     * quantity and validation flag. Listeners are told only when asked, and the validator path
     * passes false because it notifies on its own later.
     */
    private void managedVerifiedPurchaseStatus(List<TransactionValidator.TransactionStatus> transactionStatuses, boolean notifyPurchaseListeners) {
        // Track every received transaction status as a purchased product.
        for (TransactionValidator.TransactionStatus transactionStatus : transactionStatuses) {
            PurchasedProduct purchasedProduct = new PurchasedProduct(transactionStatus.getSku(),
                    transactionStatus.getToken(), transactionStatus.getQuantity(), transactionStatus.isValidated());
            skuToPurchasedProducts.put(transactionStatus.getSku(), purchasedProduct);
        }
        if (notifyPurchaseListeners) {
            notifyPurchasedProductsChanged();
        }
    }

    /**
     * Moves any other state, including the service-unavailable failure, to INITIALIZED_SUCCEEDED,
     * and status listeners are notified once.
     */
    private void markAsInitialized() {
        if (initialization == Initialization.INITIALIZED_SUCCEEDED) {
            return;
        }
        setInitialization(Initialization.INITIALIZED_SUCCEEDED);
    }

    /**
     * Statuses are recorded quietly before the transaction events, so a listener reacting to an
     * event already finds the product in getPurchasedProducts. After that come the full product
     * list and, for a fresh purchase, onPurchaseCompleted(true).
     */
    private void markAsInitializedAndSendTransactionEventAndNotifyListeners(List<TransactionValidator.TransactionStatus> transactionStatuses, List<String> subscriptionSkus, boolean isJustPurchased) {
        managedVerifiedPurchaseStatus(transactionStatuses, false);
        markAsInitialized();

        sendInAppTransactionEvent(transactionStatuses, subscriptionSkus, isJustPurchased);

        notifyPurchasedProductsChanged();
        if (isJustPurchased) {
            notifyPurchaseCompleted(true);
        }
    }

    private void notifyInitializationStatusChanged() {
        for (BillingManagerListener managerListener : managerStatusListeners) {
            managerListener.onInitializationStatusChanged();
        }
    }

    private void notifyInternalError(Throwable throwable) {
        for (BillingManagerListener managerListener : managerStatusListeners) {
            managerListener.onInternalError(throwable);
        }
    }

    private void notifyPurchaseCompleted(boolean success) {
        for (PurchaseListener purchaseListener : purchaseListeners) {
            purchaseListener.onPurchaseCompleted(success);
        }
    }

    /**
     * A single snapshot list is passed to every listener, so a change one listener makes to it is
     * seen by the next, but never by the map.
     */
    private void notifyPurchasedProductsChanged() {
        List<PurchasedProduct> list = new ArrayList<>(skuToPurchasedProducts.values());
        for (PurchaseListener purchaseListener : purchaseListeners) {
            purchaseListener.onPurchasedProductsChanged(list);
        }
    }

    /**
     * Queries the single sku as both a managed product and a subscription, then reduces the answer
     * to at most one match.
     */
    private void queryStoreProductDetails(final String sku, final ProductCallback callback) {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        storeBillingManager.queryStoreProductDetails(skus, skus, new StoreBillingManager.QueryStoreProductDetailsCallback() {
            @Override
            public void onStoreProductDetailsRetrieved(List<StoreProductDetails> queriedManagedProductDetails, List<StoreProductDetails> skuDetailsList) {
                // Nothing was found, so the callback gets nulls, which purchaseProduct reports as
                // a failed purchase.
                if (queriedManagedProductDetails.isEmpty() && skuDetailsList.isEmpty()) {
                    callback.completed(null, null);
                } else if (!queriedManagedProductDetails.isEmpty() && !skuDetailsList.isEmpty()) {
                    // The sku came back in both categories, so no single type can be picked and
                    // nulls are returned as well.
                    callback.completed(null, null);
                } else {
                    // Exactly one list is non-empty here and its first element is used; for
                    // example, managed [x] and subscriptions [] yield x as MANAGED_PRODUCT.
                    StoreProductDetails storeProductDetails;
                    ProductCategory type;
                    if (!queriedManagedProductDetails.isEmpty()) {
                        storeProductDetails = queriedManagedProductDetails.get(0);
                        type = ProductCategory.MANAGED_PRODUCT;
                    } else {
                        storeProductDetails = skuDetailsList.get(0);
                        type = ProductCategory.SUBSCRIPTION;
                    }
                    callback.completed(storeProductDetails, type);
                }
            }
        });
    }

    /**
     * First step of initialization after the store starts. The history's skus are looked up so
     * their details, free-trial data included, sit in the repository before current purchases
     * load.
     */
    private void querySubscriptionPurchaseHistoryAsync() {
        storeBillingManager.querySubscriptionPurchaseHistory(new StoreBillingManager.QueryPurchaseHistoryCallback() {
            @Override
            public void onPurchaseHistoryResponse(List<String> allSkuFound) {
                // An empty history makes queryDetails succeed at once with empty lists, and either
                // outcome continues to updatePurchasedProducts.
                queryDetails(allSkuFound, new BillingManager.DetailsCallback() {
                    @Override
                    public void onFailed() {
                        updatePurchasedProducts();
                    }

                    @Override
                    public void onSucceeded(List<ManagedProductDetails> managedProductDetails, List<SubscriptionDetails> subscriptionDetails) {
                        // A free trial is considered used once any subscription of the history offers one.
                        for (SubscriptionDetails subscription : subscriptionDetails) {
                            String sku = subscription.getSku();
                            // The inner scan finds each subscription's own entry by sku, so the
                            // flag turns true when any history subscription has a non-zero free
                            // trial; break leaves only the inner loop.
                            for (SubscriptionDetails subscriptionDetail : subscriptionDetails) {
                                if (subscriptionDetail.getSku().equals(sku)) {
                                    if (subscriptionDetail.getFreeTrial() != 0) {
                                        alreadyHasOnceFreeTrial = true;
                                        break;
                                    }
                                }
                            }
                        }

                        updatePurchasedProducts();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the cache entry from the held product with this token, so it has to run while that
     * product is still in skuToPurchasedProducts.
     */
    private void removeVerifiedTransaction(String purchaseToken) {
        PurchasedProduct purchasedProduct = getPurchasedProduct(purchaseToken);
        VerifiedTransactionRepository.VerifiedTransaction transaction = new VerifiedTransactionRepository.VerifiedTransaction(purchasedProduct.getSku(), purchaseToken, purchasedProduct.getQuantity());
        verifiedTransactionRepository.removeVerifiedTransaction(transaction);
    }

    /**
     * Every cached entry is restored as validated; a later cached entry with the same sku replaces
     * an earlier one.
     */
    private void restoreVerifiedPurchasedProducts() {
        List<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = verifiedTransactionRepository.getVerifiedTransactions();
        // Restore cached transactions as verified when initializing the BillingManager
        for (VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction : verifiedTransactions) {
            String sku = verifiedTransaction.getSku();
            skuToPurchasedProducts.put(sku,
                    new PurchasedProduct(sku, verifiedTransaction.getToken(), verifiedTransaction.getQuantity(), true));
        }
    }

    /**
     * Loops over statuses, then over listeners; two statuses and three listeners give six calls,
     * grouped by status. The subscription flag is true only for skus found in subscriptionSkus.
     */
    private void sendInAppTransactionEvent(final List<TransactionValidator.TransactionStatus> transactionStatuses, final List<String> subscriptionSkus, boolean isJustPurchased) {
        for (TransactionValidator.TransactionStatus transactionStatus : transactionStatuses) {
            for (BillingManagerListener billingManagerListener : managerStatusListeners) {
                String sku = transactionStatus.getSku();
                billingManagerListener.onBillingTransactionReceived(sku, subscriptionSkus.contains(sku),
                        transactionStatus.getToken(), transactionStatus.isValidated(), isJustPurchased);
            }
        }
    }

    /**
     * Listeners hear only real changes; setting the current value again does nothing.
     */
    private void setInitialization(Initialization initialization) {
        if (this.initialization == initialization) {
            return;
        }
        this.initialization = initialization;
        notifyInitializationStatusChanged();
    }

    /**
     * Clearing first leaves the map empty until validator results arrive, so getPurchasedProducts
     * can briefly return nothing, including products restored from the verified cache.
     */
    private void updatePurchasedProducts() {
        skuToPurchasedProducts.clear();
        storeBillingManager.queryStorePurchases(new StoreBillingManager.QueryStorePurchasesCallback() {
            @Override
            public void onStorePurchasesResponse(List<StorePurchase> storePurchases, List<String> skuList) {
                // Cached verified transactions are merged with the current store purchases so
                // earlier verified purchases are validated and recorded again; the set drops equal
                // transactions.
                Map<String, VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = getVerifiedTransactionMap();
                Set<Transaction> transactionAggregate = new HashSet<>();
                transactionAggregate.addAll(storeBillingManager.transactionsFromPurchases(skuList, storePurchases));
                transactionAggregate.addAll(storeBillingManager.transactionsFromVerifiedTransactions(skuList, verifiedTransactions.values()));

                // false because these are existing purchases, so no purchase-complete event
                // follows.
                verifyTransactions(transactionAggregate, false);
            }
        });
    }

    private void verifyTransactions(Collection<Transaction> transactions, boolean isJustPurchased) {
        // An empty batch, with nothing to validate, still goes to transactionValidatorNoOp instead
        // of returning early. The validators' listener is the only caller of markAsInitialized, so
        // a user with no purchases needs this call to leave INITIALIZING.
        if (transactions.isEmpty()) {
            transactionValidatorNoOp.verifyTransactions(new ArrayList<Transaction>(), isJustPurchased);
            return;
        }

        List<Transaction> noValidatorTransactions = new ArrayList<>();
        List<Transaction> validatedTransactions = new ArrayList<>();
        // Example: with transactionValidationDisabled set to [SUBSCRIPTION], subscription
        // transactions go to the no-op validator and managed ones to transactionValidator; with
        // both types listed, every transaction skips the real validator.
        for (Transaction transaction : transactions) {
            if ((transactionValidationDisabled.contains(TransactionProductType.SUBSCRIPTION) && transaction.subscription) ||
                    (transactionValidationDisabled.contains(TransactionProductType.MANAGED_PRODUCT) && !transaction.subscription)) {
                noValidatorTransactions.add(transaction);
            } else {
                validatedTransactions.add(transaction);
            }
        }

        // Each non-empty group is sent as its own batch, so one call can trigger the validator
        // listener twice, each time for its own part only.
        if (!noValidatorTransactions.isEmpty()) {
            transactionValidatorNoOp.verifyTransactions(noValidatorTransactions, isJustPurchased);
        }

        if (!validatedTransactions.isEmpty()) {
            transactionValidator.verifyTransactions(validatedTransactions, isJustPurchased);
        }
    }

    @Override
    public void addBillingManagerListener(BillingManagerListener listener) {
        // A listener already present by equals is not added again, so it is called once per event
        // however often it is added.
        if (!managerStatusListeners.contains(listener)) {
            managerStatusListeners.add(listener);
        }
    }

    @Override
    public void addPurchaseListener(PurchaseListener listener) {
        if (!purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener);
        }
    }

    @Override
    public boolean alreadyHasOnceFreeTrial() {
        return alreadyHasOnceFreeTrial;
    }

    @Override
    public void consume(String purchaseToken, final ConsumeCallback callback) {
        // Both arguments are required, and the token must belong to a held product; otherwise
        // IllegalStateException is thrown before the store is called.
        Precondition.checkNotNull(purchaseToken);
        Precondition.checkNotNull(callback);

        PurchasedProduct purchasedProduct = getPurchasedProduct(purchaseToken);
        if (purchasedProduct == null) {
            throw new IllegalStateException("Unknown purchase token used to consume a product: " + purchaseToken);
        }

        storeBillingManager.consume(purchaseToken, new StoreBillingManager.ConsumeCallback() {
            @Override
            public void onConsumed(boolean success, String consumedPurchaseToken) {
                // The caller hears the result before any local state changes, and a failed consume
                // leaves both the cache and the map untouched.
                callback.onConsumed(success, consumedPurchaseToken);
                if (success) {
                    // Must come before updatePurchasedProducts, because removeVerifiedTransaction
                    // reads the sku and quantity from skuToPurchasedProducts, which the refresh
                    // clears.
                    removeVerifiedTransaction(consumedPurchaseToken);
                    updatePurchasedProducts();
                }
            }
        });
    }

    @Override
    public void forceRefreshPurchasedProducts() {
        // Requires INITIALIZED_SUCCEEDED; IDLE, INITIALIZING and the service-unavailable state all
        // throw.
        if (initialization != Initialization.INITIALIZED_SUCCEEDED) {
            throw new IllegalStateException("BillingKit is not Initialized.");
        }

        storeBillingManager.queryStorePurchases(new StoreBillingManager.QueryStorePurchasesCallback() {
            @Override
            public void onStorePurchasesResponse(List<StorePurchase> storePurchases, List<String> skuList) {
                List<StorePurchase> newPurchases = new ArrayList<>();
                for (StorePurchase purchase : storePurchases) {
                    // Only skus not yet held count as new, so a new token for a held sku is
                    // ignored. When nothing is new, the unchanged products are reported.
                    if (!skuToPurchasedProducts.containsKey(purchase.sku)) {
                        newPurchases.add(purchase);
                    }
                }

                if (newPurchases.isEmpty()) {
                    notifyPurchasedProductsChanged();
                    return;
                }

                // Unlike updatePurchasedProducts, the map is not cleared. Only the new purchases
                // plus all cached verified transactions are validated, and held products keep
                // their entries unless a result replaces them.
                Map<String, VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = getVerifiedTransactionMap();
                Set<Transaction> transactionAggregate = new HashSet<>();
                transactionAggregate.addAll(storeBillingManager.transactionsFromPurchases(skuList, newPurchases));
                transactionAggregate.addAll(storeBillingManager.transactionsFromVerifiedTransactions(skuList, verifiedTransactions.values()));

                verifyTransactions(transactionAggregate, false);
            }
        });
    }

    @Override
    public BillingManager.Initialization getInitialization() {
        return initialization;
    }

    @Override
    public ManagedProductDetails getManagedProductDetails(String sku) {
        return productDetailsRepository.getManagedProductDetails(sku);
    }

    @Override
    public List<ManagedProductDetails> getManagedProductDetailsList() {
        return productDetailsRepository.getManagedProductDetailsList();
    }

    @Override
    public List<PurchasedProduct> getPurchasedProducts() {
        // Returns a copy, so a later consume or refresh does not change a list already handed out.
        return new ArrayList<>(skuToPurchasedProducts.values());
    }

    @Override
    public SubscriptionDetails getSubscriptionDetails(String sku) {
        return productDetailsRepository.getSubscriptionDetails(sku);
    }

    @Override
    public List<SubscriptionDetails> getSubscriptionDetailsList() {
        return productDetailsRepository.getSubscriptionDetailsList();
    }

    @Override
    public void initialize() {
        // Only IDLE starts initialization; a repeated call does nothing, even after a
        // service-unavailable failure.
        if (initialization != Initialization.IDLE) {
            return;
        }

        setInitialization(Initialization.INITIALIZING);

        // Both validator listeners are registered before the history chain can send any
        // transaction to validation.
        transactionValidator.addListener(createTransactionValidatorListener());
        transactionValidatorNoOp.addListener(createTransactionValidatorListener());
        storeBillingManager.initialize();
        storeBillingManager.addPurchaseListener(storePurchaseListener);
        storeBillingManager.addStoreBillingListener(storeBillingManagerListener);

        // Starts the history, details, purchases and validation chain that ends in
        // markAsInitialized.
        querySubscriptionPurchaseHistoryAsync();
    }

    @Override
    public void purchaseProduct(final Activity activity, final String sku) {
        Precondition.checkNotNull(activity);
        Precondition.checkNotNull(sku);

        // Fake mode also skips the details query, so the Activity is checked for null but not
        // used.
        if (fakePurchaseActivated) {
            fakePurchaseProduct(sku);
            return;
        }

        queryStoreProductDetails(sku, new ProductCallback() {
            @Override
            public void completed(StoreProductDetails storeProductDetails, ProductCategory type) {
                // Covers both the nothing-found and the found-in-both answers from
                // queryStoreProductDetails.
                if (storeProductDetails == null) {
                    notifyPurchaseCompleted(false);
                    return;
                }

                StoreBillingManager.ProductType productType;

                switch (type) {
                    case MANAGED_PRODUCT:
                        productType = StoreBillingManager.ProductType.MANAGED_PRODUCT;
                        break;
                    case SUBSCRIPTION:
                        productType = StoreBillingManager.ProductType.SUBSCRIPTION;
                        break;
                    default:
                        // Any other category returns without calling the store or notifying
                        // purchase listeners.
                        return;
                }

                // The outcome arrives later through storePurchaseListener.
                storeBillingManager.purchaseProduct(activity, productType, sku);
            }
        });
    }

    @Override
    public void queryDetails(final List<String> skus, final DetailsCallback callback) {
        // An empty list succeeds synchronously without a store call, which lets an empty purchase
        // history continue the initialization chain.
        if (skus.isEmpty()) {
            callback.onSucceeded(new ArrayList<ManagedProductDetails>(), new ArrayList<SubscriptionDetails>());
            return;
        }

        storeBillingManager.queryStoreProductDetails(skus, skus, new StoreBillingManager.QueryStoreProductDetailsCallback() {
            @Override
            public void onStoreProductDetailsRetrieved(List<StoreProductDetails> managedProductDetails, List<StoreProductDetails> subscriptionDetails) {
                // Details are cached before the completeness check, so partial results are kept
                // even when onFailed is called.
                productDetailsRepository.addManagedProductDetails(managedProductDetails);
                productDetailsRepository.addSubscriptionDetails(subscriptionDetails);

                // Example: for skus [a, b] where the store returns only a, a is cached but
                // onFailed runs and the callback receives no details.
                if (containsEveryDetails(skus, managedProductDetails, subscriptionDetails)) {
                    List<ManagedProductDetails> managedProductDetailsList = ManagedProductDetails.create(managedProductDetails);
                    List<SubscriptionDetails> subscriptionDetailsList = SubscriptionDetails.create(subscriptionDetails);

                    callback.onSucceeded(managedProductDetailsList, subscriptionDetailsList);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void removeBillingManagerListener(BillingManagerListener listener) {
        // Removes by equals; a listener that was never added is ignored.
        managerStatusListeners.remove(listener);
    }

    @Override
    public void removePurchaseListener(PurchaseListener listener) {
        purchaseListeners.remove(listener);
    }

    /**
     * Result of a single-sku lookup; both arguments are null when the sku matched no category or
     * both.
     */
    public interface ProductCallback {
        void completed(StoreProductDetails storeProductDetails, ProductCategory type);
    }
}
