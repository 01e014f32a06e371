/*
 * Adapts the Google Play Billing library to the StoreBillingManager interface, turning Play's
 * product, purchase and history results into StoreProductDetails, StorePurchase, Transaction and
 * SKU lists. Each request is wrapped in a Runnable that PlayBillingManager.runWhenConnected
 * executes, and each Play callback is re-posted through mainHandler so callers and listeners are
 * notified on the main thread. Two inner query classes issue the in-app and subscription requests
 * side by side and join their results with a pair of AtomicBoolean flags. Purchases reported by
 * Play, whether from a purchase update or an owned-purchases query, are acknowledged here when
 * still unacknowledged. initialize starts the client and installs the listener through which
 * purchase updates reach the registered PurchaseListeners.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralvalor.sdk.billingkit.internal.Precondition;
import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages in-app purchases on Google Play.
 */
class GmsBillingManager implements StoreBillingManager {

    /**
     * Result of the single-product lookup in queryProductDetails; both methods are invoked on the
     * main thread because that lookup posts its response through mainHandler.
     */
    public interface ProductDetailsCallback {

        /**
         * Callback on successful operation.
         */
        void onProductDetailsFound(ProductDetails productDetails);

        /**
         * Callback on operation failure.
         */
        void onFailed();
    }

    /**
     * One-shot join of the owned INAPP and SUBS purchase queries: each listener stores its list
     * and sets its flag, and the callback runs once both flags are set, whichever listener
     * finishes first.
     */
    public class PurchasesQuery {
        private final AtomicBoolean inAppDone = new AtomicBoolean(false);
        private final AtomicBoolean subsDone = new AtomicBoolean(false);
        private final List<Purchase> inAppPurchases = new ArrayList<>();
        private final List<Purchase> subsPurchases = new ArrayList<>();
        /**
         * The BillingResult is not inspected, so a failed in-app query still marks its side done
         * with whatever list it returned, and the join can complete.
         */
        private final PurchasesResponseListener inAppListener =
                (billingResult, list) -> {
                    inAppPurchases.addAll(list);
                    inAppDone.set(true);
                    notifyIfComplete();
                };
        private final PurchasesResponseListener subsListener =
                (billingResult, list) -> {
                    subsPurchases.addAll(list);
                    subsDone.set(true);
                    notifyIfComplete();
                };
        private final QueryStorePurchasesCallback callback;

        public PurchasesQuery(QueryStorePurchasesCallback callback) {
            this.callback = callback;
        }


        /**
         * Returns early until both sides have reported; the work is then posted to the main
         * thread, where in-app purchases are placed before subscription purchases.
         */
        private void notifyIfComplete() {
            if (!inAppDone.get()) return;
            if (!subsDone.get()) return;
            mainHandler.post(() -> {
                List<StorePurchase> allPurchases = new ArrayList<>();
                List<StorePurchase> inAppStorePurchases = convertPurchases(inAppPurchases);
                List<StorePurchase> subsStorePurchases = convertPurchases(subsPurchases);
                allPurchases.addAll(inAppStorePurchases);
                allPurchases.addAll(subsStorePurchases);
                // Subscription SKUs are passed separately so the caller can tell which entries of
                // the merged list are subscriptions; these are Play product ids taken from
                // convertPurchases.
                List<String> subscriptionSkus = StorePurchase.extractSkus(subsStorePurchases);
                callback.onStorePurchasesResponse(allPurchases, subscriptionSkus);
                List<Purchase> allGmsPurchases = new ArrayList<>();
                allGmsPurchases.addAll(inAppPurchases);
                allGmsPurchases.addAll(subsPurchases);
                // Acknowledgement runs after the callback and uses the raw Play purchases, because
                // acknowledgePurchase needs their state and token.
                acknowledgePurchases(allGmsPurchases);
            });

        }

        /**
         * Both queries are issued back to back only after the connection is ready; because the
         * join is flag-based, their completion order does not matter.
         */
        public void start() {
            Runnable query = () -> {
                QueryPurchasesParams subsPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build();
                QueryPurchasesParams inAppPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();

                billingClient.queryPurchases(inAppPurchasesParams, inAppListener);
                billingClient.queryPurchases(subsPurchasesParams, subsListener);
            };
            billingClient.runWhenConnected(query);
        }
    }

    /**
     * Same join pattern as PurchasesQuery, for product details of two SKU lists; an empty list
     * counts as already done, so no request is sent for it and the join does not wait on it.
     */
    public class ProductDetailsQuery {

        private final QueryStoreProductDetailsCallback callback;
        private final List<String> subsSkus;
        private final List<String> inAppSkus;
        private final AtomicBoolean subsDone;
        private final AtomicBoolean inAppDone;
        private final List<StoreProductDetails> inAppDetails = new ArrayList<>();
        private final List<StoreProductDetails> subsDetails = new ArrayList<>();
        private final ProductDetailsResponseListener inAppListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // The caller's in-app SKUs are passed so each returned product can be reported
                // under the SKU the caller asked for.
                inAppDetails.addAll(convertProductDetails(inAppSkus, list));
                inAppDone.set(true);
                notifyIfComplete();
            }
        };
        private final ProductDetailsResponseListener subsListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                subsDetails.addAll(convertProductDetails(subsSkus, list));
                subsDone.set(true);
                notifyIfComplete();
            }
        };

        public ProductDetailsQuery(List<String> subsSkus, List<String> inAppSkus, QueryStoreProductDetailsCallback callback) {
            this.callback = callback;
            this.subsSkus = subsSkus;
            this.inAppSkus = inAppSkus;
            // Example: subsSkus empty and inAppSkus ["a"] starts with subsDone true, so only the
            // in-app listener has to fire before the callback posts.
            subsDone = new AtomicBoolean(subsSkus.isEmpty());
            inAppDone = new AtomicBoolean(inAppSkus.isEmpty());
        }

        private void notifyIfComplete() {
            if (!inAppDone.get()) return;
            if (!subsDone.get()) return;
            // The callback receives this instance's own lists; an empty input side yields an empty
            // list.
            mainHandler.post(() -> callback.onStoreProductDetailsRetrieved(inAppDetails, subsDetails));
        }

        public void start() {
            // With both lists empty both flags are already true, so the callback is posted at once
            // with two empty lists, without waiting for a connection.
            if (subsSkus.isEmpty() && inAppSkus.isEmpty()) {
                notifyIfComplete();
            } else {
                Runnable querySkus = () -> {
                    if (!subsSkus.isEmpty()) {
                        List<QueryProductDetailsParams.Product> queryProducts = new ArrayList<>();
                        for (String sku : subsSkus) {
                            // Subscription SKUs are reduced to a Play product id through
                            // GmsSkuCreator before querying, whereas in-app SKUs below are sent
                            // unchanged.
                            String productId = GmsSkuCreator.getGmsProductId(sku);
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build();
                            queryProducts.add(product);
                        }

                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(queryProducts).build();
                        billingClient.queryProductDetails(params, subsListener);
                    }
                    if (!inAppSkus.isEmpty()) {
                        List<QueryProductDetailsParams.Product> queryProducts = new ArrayList<>();
                        for (String sku : inAppSkus) {
                            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(sku)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            queryProducts.add(product);
                        }

                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(queryProducts).build();
                        billingClient.queryProductDetails(params, inAppListener);
                    }
                };

                billingClient.runWhenConnected(querySkus);
            }
        }
    }

    private static final String logTag = "GmsBillingManager";

    /**
     * add methods ignore a listener that is already present (by equals); every dispatch over these
     * lists runs on the main thread, in registration order.
     */
    private final List<PurchaseListener> purchaseListeners = new ArrayList<>();
    private final List<Listener> storeListeners = new ArrayList<>();
    private final PlayBillingManager billingClient;
    /**
     * Bound to the main looper; every asynchronous result and listener notification in this class
     * is posted through it.
     */
    private final Handler mainHandler;

    /**
     * Builds the bridge installed by initialize: it turns PlayBillingManager purchase events into
     * PurchaseListener dispatches on the main thread.
     */
    private PlayBillingManager.BillingEventListener createPurchasesListener() {
        return new PlayBillingManager.BillingEventListener() {

            @Override
            public void onPurchasesUpdated2(int responseCode, List<Purchase> purchases) {
                mainHandler.post(() -> {
                    Log.d(logTag, "onPurchasesUpdated ");

                    // Acknowledgement runs before the response-code check; acknowledgePurchases
                    // tolerates a null list and skips anything not in the PURCHASED state, so it
                    // is harmless on error responses.
                    acknowledgePurchases(purchases);
                    // Success needs OK plus a non-empty list; OK with a null or empty list falls
                    // through to a failure with ErrorCode.OTHER.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                        Log.d(logTag, "onPurchasesUpdated " + purchases);

                        List<StorePurchase> storePurchases = convertPurchases(purchases);

                        dispatchPurchasesCompleted(storePurchases);

                    } else {
                        Log.e(logTag, "Error while purchasing. Response code: " + responseCode);
                        ErrorCode errorCode;
                        // Only BILLING_UNAVAILABLE maps to SERVICE_UNAVAILABLE; every other code,
                        // such as USER_CANCELED, becomes OTHER.
                        if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                        } else {
                            errorCode = ErrorCode.OTHER;
                        }

                        dispatchPurchaseFailed(errorCode);
                    }
                });
            }

            @Override
            public void onError(ErrorCode error) {
                Log.e(logTag, "Connection to play store has failed.");
                // A connection failure reaches purchase listeners as a purchase failure carrying
                // the ErrorCode unchanged.
                mainHandler.post(() -> dispatchPurchaseFailed(error));
            }
        };
    }

    /**
     * @param billingClient Client used to talk to the Google Play billing library.
     */
    public GmsBillingManager(PlayBillingManager billingClient) {
        this.billingClient = billingClient;
        // No connection is made here; initialize starts the client.
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * An offer token carried in the SKU wins outright. Otherwise the offer with the most pricing
     * phases is chosen, starting from the first offer; because the comparison is strict, ties keep
     * the earlier offer. Example: offers A with one phase and B with two (a free phase plus a paid
     * one) yield B's token. Without an embedded token, a non-subscription product or one with no
     * offers throws IllegalStateException.
     */
    private static String pickSubscriptionOfferToken(String sku, ProductDetails productDetails) {

        String offerToken = GmsSkuCreator.getGmsOfferToken(sku);
        if (offerToken != null) {
            return offerToken;
        }

        String productType = productDetails.getProductType();
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            throw new IllegalStateException("Only subscription should be handle by this method. sku: " + sku + " | productType: " + productType);
        }

        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        if (offerDetails == null || offerDetails.isEmpty()) {
            throw new IllegalStateException("No subscriptionOfferDetails for the sku: " + sku);
        }

        int bestOfferPriorityNumber = 0;
        String recommendedOfferToken = offerDetails.get(0).getOfferToken();

        for (final ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
            int numberOfPricingPhase = offer.getPricingPhases().getPricingPhaseList().size();
            if (numberOfPricingPhase > bestOfferPriorityNumber) {
                bestOfferPriorityNumber = numberOfPricingPhase;
                recommendedOfferToken = offer.getOfferToken();
            }
        }

        return recommendedOfferToken;
    }

    /**
     * Produces one StoreProductDetails per returned ProductDetails, so requested products that
     * Play does not return are simply absent; a null list yields an empty result. Each entry's SKU
     * is mapped back to the caller's SKU through findProductId. Any product type other than INAPP
     * or SUBS throws.
     */
    private List<StoreProductDetails> convertProductDetails(List<String> skus, List<ProductDetails> productDetailsList) {
        List<StoreProductDetails> storeProductDetailsList = new ArrayList<>();
        if (productDetailsList == null) return storeProductDetailsList;
        for (final ProductDetails productDetails : productDetailsList) {
            String gmsProductId = productDetails.getProductId();
            String gmsProductType = productDetails.getProductType();

            String sku = findProductId(skus, productDetails);

            long priceAmountMicros;
            String formattedPrice;
            String priceCurrencyCode;
            String subscriptionPeriod = null;
            String trialPeriod = null;

            if (BillingClient.ProductType.INAPP.equals(gmsProductType)) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                if (offerDetails == null) {
                    throw new IllegalStateException("Null oneTimePurchaseOfferDetails for productId: " + gmsProductId);
                }
                priceCurrencyCode = offerDetails.getPriceCurrencyCode();
                priceAmountMicros = offerDetails.getPriceAmountMicros();
                formattedPrice = offerDetails.getFormattedPrice();
            } else if (BillingClient.ProductType.SUBS.equals(gmsProductType)) {

                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails == null) {
                    throw new IllegalStateException("Null subscriptionOfferDetails for productId: " + gmsProductId);
                }

                // These defaults remain if no offer matches the chosen token: price 0, empty
                // strings, and null periods.
                priceAmountMicros = 0;
                formattedPrice = "";
                priceCurrencyCode = "";

                String offerToken = pickSubscriptionOfferToken(sku, productDetails);

                for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {

                    if (subscriptionOfferDetail.getOfferToken().equals(offerToken)) {

                        ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetail.getPricingPhases();
                        for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()) {

                            long phasePriceMicros = pricingPhase.getPriceAmountMicros();
                            // Keeps the most expensive phase; with >= a later phase of equal price
                            // replaces an earlier one. Example: phases [0 micros P1W, 9990000
                            // micros P1M] give price 9990000, subscriptionPeriod P1M and
                            // trialPeriod P1W.
                            if (phasePriceMicros >= priceAmountMicros) {
                                priceAmountMicros = phasePriceMicros;
                                priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                formattedPrice = pricingPhase.getFormattedPrice();
                                subscriptionPeriod = pricingPhase.getBillingPeriod();
                            }

                            // Any zero-priced phase is reported as the trial; if several are free
                            // the last one wins, and an all-free offer sets both periods to the
                            // last phase's period.
                            if (pricingPhase.getPriceAmountMicros() == 0) {
                                trialPeriod = pricingPhase.getBillingPeriod();
                            }
                        }

                        // Only the offer matching the chosen token is read.
                        break;
                    }
                }

            } else {
                throw new IllegalStateException("Unknown productType: " + gmsProductType);
            }


            StoreProductDetails storeProductDetails = new StoreProductDetails(
                    sku,
                    trialPeriod,
                    subscriptionPeriod,
                    priceAmountMicros,
                    formattedPrice,
                    priceCurrencyCode
            );
            storeProductDetailsList.add(storeProductDetails);
        }
        return storeProductDetailsList;
    }

    /**
     * Only the first product id of each purchase is kept, so the resulting SKU is a Play product
     * id, not a caller SKU; quantity and token are copied; an empty input gives an empty list.
     */
    private List<StorePurchase> convertPurchases(List<Purchase> purchases) {
        List<StorePurchase> storePurchases = new ArrayList<>();
        for (final Purchase purchase : purchases) {
            String gmsProductId = purchase.getProducts().get(0);
            StorePurchase storePurchase = new StorePurchase(gmsProductId, purchase.getPurchaseToken(), purchase.getQuantity());

            storePurchases.add(storePurchase);
        }
        return storePurchases;
    }

    /**
     * Linear scan that returns the first caller SKU whose derived Play product id equals the
     * returned product id, falling back to the Play product id when none match. Example: skus
     * ["x"] where x maps to a different id returns the Play id itself.
     */
    private String findProductId(List<String> skus, ProductDetails productDetails) {
        String productId = productDetails.getProductId();
        for (String sku : skus) {
            if ((GmsSkuCreator.getGmsProductId(sku).equals(productDetails.getProductId()))) {
                productId = sku;
                break;
            }
        }
        return productId;
    }

    /**
     * The request is built right away but sent only once connected. The response is posted to the
     * main thread and counts as found only if exactly one product comes back with exactly the
     * requested product id; any other outcome calls onFailed, since the response code itself is
     * not examined.
     */
    private void queryProductDetails(String sku, String productType, ProductDetailsCallback callback) {
        String productId = GmsSkuCreator.getGmsProductId(sku);
        List<QueryProductDetailsParams.Product> queryProducts = new ArrayList<>();
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        queryProducts.add(product);

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProducts).build();

        Runnable queryRunnable = () -> {

            ProductDetailsResponseListener listener = (billingResult, productDetailsList) -> mainHandler.post(() -> {
                if (productDetailsList.size() != 1) {
                    callback.onFailed();
                    return;
                }
                ProductDetails productDetails = productDetailsList.get(0);
                if (!productId.equals(productDetails.getProductId())) {
                    callback.onFailed();
                    return;
                }
                callback.onProductDetailsFound(productDetails);
            });

            billingClient.queryProductDetails(params, listener);
        };
        billingClient.runWhenConnected(queryRunnable);

    }

    /**
     * Runs execute inline when already on the main thread, otherwise posts it; each instance owns
     * a Handler on the main looper. This lets work passed to runWhenConnected reach the main
     * thread whichever thread calls run.
     */
    public static abstract class MainThreadTask implements Runnable {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public abstract void execute();

        public final void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                execute();
            } else {
                mainHandler.post(this::execute);
            }
        }
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    @Override
    public void addPurchaseListener(PurchaseListener purchaseListener) {

        if (purchaseListeners.contains(purchaseListener)) {
            return;
        }

        purchaseListeners.add(purchaseListener);
    }

    @Override
    public void addStoreBillingListener(Listener billingListener) {

        if (storeListeners.contains(billingListener)) {
            return;
        }

        storeListeners.add(billingListener);
    }

    /**
     * Consumption is delegated to PlayBillingManager, and its success flag and token are passed to
     * the caller unchanged on the main thread.
     */
    @Override
    public void consume(String purchaseToken, ConsumeCallback callback) {
        billingClient.consumePurchase(purchaseToken, new PlayBillingManager.ConsumeCallback() {
            @Override
            public void onConsumed(boolean success, String purchaseToken) {

                mainHandler.post(() -> callback.onConsumed(success, purchaseToken));
            }
        });
    }

    /**
     * initClient runs before setListener; purchase updates reach the listener built by
     * createPurchasesListener only after this call.
     */
    @Override
    public void initialize() {

        billingClient.initClient();

        billingClient.setListener(createPurchasesListener());


    }

    /**
     * SUBSCRIPTION maps to SUBS and every other type stays INAPP. The flow is: look up the
     * product, build the billing-flow parameters, then launch on the main thread once connected. A
     * successful launch reports nothing here; the outcome arrives later through
     * onPurchasesUpdated2. A failed lookup or launch dispatches a purchase failure.
     */
    @Override
    public void purchaseProduct(Activity activity, ProductType type, String sku) {

        String gmsProductType = BillingClient.ProductType.INAPP;
        switch (type) {
            case SUBSCRIPTION:
                gmsProductType = BillingClient.ProductType.SUBS;
                break;
        }
        queryProductDetails(sku, gmsProductType, new ProductDetailsCallback() {
            @Override
            public void onProductDetailsFound(ProductDetails productDetails) {

                String productId = productDetails.getProductId();

                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);

                // A product without one-time offer details is treated as a subscription, and the
                // billing flow needs an offer token for subscription products.
                if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                    String offerToken = pickSubscriptionOfferToken(sku, productDetails);
                    paramsBuilder.setOfferToken(offerToken);
                }

                List<BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();
                productParamsList.add(paramsBuilder.build());
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productParamsList).build();

                // Play Billing requires launchBillingFlow to be called from the UI thread;
                // wrapping it in MainThreadTask moves it there whichever thread runWhenConnected
                // uses.
                MainThreadTask launchTask = new MainThreadTask() {
                    @Override
                    public void execute() {
                        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);

                        int responseCode = billingResult.getResponseCode();

                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            String errorMessage;
                            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                                    String offerToken = pickSubscriptionOfferToken(sku, productDetails);
                                    errorMessage = "User already owns this subscription productId : " + productId + " | offerToken: " + offerToken;
                                } else {
                                    errorMessage = "User already owns this subscription productId : " + productId;
                                }
                            } else {
                                errorMessage = "An error occurred during purchase, error code : " + responseCode;
                            }

                            Log.e(logTag, errorMessage);

                            ErrorCode errorCode;
                            // Same response-code mapping as the purchase-update path, so launch
                            // failures and update failures look alike to listeners.
                            if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                                errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                            } else {
                                errorCode = ErrorCode.OTHER;
                            }

                            dispatchPurchaseFailed(errorCode);
                        }
                    }
                };
                billingClient.runWhenConnected(launchTask);
            }

            @Override
            public void onFailed() {

                dispatchPurchaseFailed(ErrorCode.OTHER);
            }
        });
    }

    @Override
    public void queryStoreProductDetails(List<String> subsSkus, List<String> inAppSkus, QueryStoreProductDetailsCallback callback) {
        Precondition.checkNotNull(subsSkus);
        Precondition.checkNotNull(inAppSkus);
        Precondition.checkNotNull(callback);

        // Results arrive through the callback on the main thread; see ProductDetailsQuery for how
        // empty lists are handled.
        new ProductDetailsQuery(subsSkus, inAppSkus, callback).start();
    }

    @Override
    public void queryStorePurchases(QueryStorePurchasesCallback callback) {

        new PurchasesQuery(callback).start();
    }

    /**
     * Only subscription history is queried. A non-OK result or null records yields an empty list;
     * otherwise the product ids of every record are concatenated without de-duplication. Example:
     * two records each listing p1 give [p1, p1].
     */
    @Override
    public void querySubscriptionPurchaseHistory(QueryPurchaseHistoryCallback callback) {
        Runnable queryRunnable = () -> {

            QueryPurchaseHistoryParams queryParams =
                    QueryPurchaseHistoryParams
                            .newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
            PurchaseHistoryResponseListener listener = (billingResult, purchaseHistoryRecords) -> mainHandler.post(() -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || purchaseHistoryRecords == null) {
                    callback.onPurchaseHistoryResponse(new ArrayList<>());
                } else {
                    List<String> queriedSkus = new ArrayList<>();
                    for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                        queriedSkus.addAll(record.getProducts());
                    }
                    callback.onPurchaseHistoryResponse(queriedSkus);
                }
            });
            billingClient.queryPurchaseHistory(queryParams, listener);
        };

        billingClient.runWhenConnected(queryRunnable);
    }

    @Override
    public void removePurchaseListener(PurchaseListener purchaseListener) {

        purchaseListeners.remove(purchaseListener);
    }

    @Override
    public void removeStoreBillingListener(Listener billingListener) {

        storeListeners.remove(billingListener);
    }

    /**
     * Emits one Transaction per purchase in iteration order, copying SKU, token and quantity.
     */
    @Override
    public List<Transaction> transactionsFromPurchases(List<String> validSkus, Collection<StorePurchase> storePurchases) {
        // validSkus must also be non-null; a transaction is flagged as a subscription only when
        // its SKU is contained in it.
        Precondition.checkNotNull(storePurchases);
        ArrayList<Transaction> transactions = new ArrayList<>();
        for (StorePurchase storePurchase : storePurchases) {
            String sku = storePurchase.sku;
            String purchaseToken = storePurchase.purchaseToken;
            int quantity = storePurchase.quantity;
            transactions.add(new Transaction(sku, purchaseToken, validSkus.contains(sku), quantity));
        }
        return transactions;
    }

    /**
     * Same mapping as transactionsFromPurchases, applied to verified transactions from the
     * repository.
     */
    @Override
    public List<Transaction> transactionsFromVerifiedTransactions(List<String> validSkus, Collection<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions) {
        Precondition.checkNotNull(verifiedTransactions);
        ArrayList<Transaction> transactions = new ArrayList<>();
        for (VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction : verifiedTransactions) {
            String sku = verifiedTransaction.getSku();
            String purchaseToken = verifiedTransaction.getToken();
            int quantity = verifiedTransaction.getQuantity();
            transactions.add(new Transaction(sku, purchaseToken, validSkus.contains(sku), quantity));
        }
        return transactions;
    }

    private void acknowledgePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (final Purchase purchase : purchases) {
            acknowledgePurchase(purchase);
        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are sent; pending ones
     * are skipped and handled when a later update or query reports them as purchased.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        if (purchase.isAcknowledged()) {
            // Purchase already acknowledged
            return;
        }

        final AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                mainHandler.post(() -> {
                    int responseCode = billingResult.getResponseCode();
                    // Success is silent; a failure reaches store listeners as an internal error
                    // naming only the purchase's first product id.
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        String skuList = purchase.getProducts().get(0);
                        String message = "Failed to acknowledge purchase responseCode: " + responseCode + " sku: " + skuList;
                        IllegalStateException exception = new IllegalStateException(message);
                        dispatchInternalError(exception);
                    }
                });
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }


    /**
     * Callers reach this only from main-thread code, so listeners are notified on the main thread.
     */
    private void dispatchPurchasesCompleted(List<StorePurchase> storePurchases) {

        for (PurchaseListener purchaseListener : purchaseListeners) {

            purchaseListener.onPurchaseCompleted(storePurchases);
        }
    }

    private void dispatchPurchaseFailed(ErrorCode errorCode) {

        for (PurchaseListener purchaseListener : purchaseListeners) {

            purchaseListener.onPurchaseFailed(errorCode);
        }
    }

    /**
     * Goes to the store-level listeners, not the purchase listeners, so acknowledgement problems
     * are kept apart from purchase outcomes.
     */
    private void dispatchInternalError(Throwable throwable) {
        for (Listener listener : storeListeners) {
            listener.onInternalError(throwable);
        }
    }
}
