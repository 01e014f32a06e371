/*
 * Wraps a Google Play BillingClient so callers can connect lazily, query products and purchases,
 * launch purchase flows, acknowledge and consume purchases, and hear about purchase updates and
 * setup errors. A factory builds the client in initClient and hands it the one
 * PurchasesUpdatedListener made in the constructor, which forwards updates to the current
 * BillingEventListener. runWhenConnected either runs work at once or starts a connection and runs
 * the work after a successful setup. The connected flag tracks the session across the setup and
 * disconnect callbacks. initClient must come before any other client call, or checkClientReady
 * throws IllegalStateException.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralvalor.sdk.billingkit.internal.Precondition;

import java.util.List;

/**
 * This class is a proxy between the Google Play library and StoreBillingManager.
 *
 * <p>It provides access to the Google Play connection closer to the {@link
 * BillingClient} interface.</p>
 */
class PlayBillingManager {
    private final BillingClientFactory clientFactory;
    /**
     * Null until initClient runs, and null again after disconnect ends a ready session; every
     * client call guards on it through checkClientReady.
     */
    private BillingClient billingClient;
    /**
     * Set true only by a successful setup and false only by a service disconnect callback;
     * runWhenConnected reads it to decide whether to start a new connection.
     */
    private boolean connected;
    /**
     * Built once in the constructor and reused for each client that initClient creates, so updates
     * from any client reach the same forwarding code.
     */
    private final PurchasesUpdatedListener purchasesListener;
    /**
     * May be null; the purchase and setup callbacks check it and drop the event when it is unset.
     */
    private BillingEventListener listener;

    public PlayBillingManager(BillingClientFactory clientFactory) {
        Precondition.checkNotNull(clientFactory);
        this.clientFactory = clientFactory;
        purchasesListener = createPurchasesListener();
        connected = false;
    }

    /**
     * These static accessors let the anonymous listeners below read the listener and write the
     * flag of the enclosing manager.
     */
    public static BillingEventListener getListener(PlayBillingManager manager) {
        return manager.listener;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setConnected(PlayBillingManager manager, boolean connected) {
        return manager.connected = connected;
    }

    /**
     * Lets the Play client be supplied from outside while this class passes in its own purchase
     * listener.
     */
    public interface BillingClientFactory {
        BillingClient create(PurchasesUpdatedListener updatedListener);
    }

    public interface ConsumeCallback {
        void onConsumed(boolean isSuccess, String token);
    }

    /**
     * onPurchasesUpdated2 receives the raw Play response code and the purchase list as Play
     * delivers them; onError receives setup failures mapped to StoreBillingManager codes.
     */
    public interface BillingEventListener {
        void onPurchasesUpdated2(int billingResponse, List<Purchase> purchases);

        void onError(StoreBillingManager.ErrorCode code);
    }

    /**
     * Checks only that a client exists, not that it is connected.
     */
    private void checkClientReady() {
        if (billingClient == null) {
            throw new IllegalStateException(
                    "You should set up PlayBillingManager before calling this method");
        }
    }

    private PurchasesUpdatedListener createPurchasesListener(){
        return new PurchasesUpdatedListener(){

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // With no listener set, the update is dropped rather than queued.
                if (getListener(PlayBillingManager.this) == null){
                    return;
                }

                getListener(PlayBillingManager.this).onPurchasesUpdated2(billingResult.getResponseCode(),list);
            }
        };
    }

    /**
     * Starts an asynchronous Play connection; callback runs only after setup returns OK, and on
     * any other code it never runs and the listener, if set, gets an error instead.
     */
    private void connect(final Runnable callback) {
        checkClientReady();
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clearing the flag makes the next runWhenConnected start a new connection
                        // instead of running work on a dropped session.
                        setConnected(PlayBillingManager.this, false);
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                setConnected(PlayBillingManager.this, true);
                                if (callback != null) {
                                    callback.run();
                                }
                                break;
                            default:
                                if (getListener(PlayBillingManager.this) != null) {
                                    // BILLING_UNAVAILABLE becomes SERVICE_UNAVAILABLE, and every
                                    // other non-OK code becomes OTHER.
                                    StoreBillingManager.ErrorCode code =
                                            responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                                                    ? StoreBillingManager.ErrorCode.SERVICE_UNAVAILABLE
                                                    : StoreBillingManager.ErrorCode.OTHER;
                                    getListener(PlayBillingManager.this).onError(code);
                                }
                        }
                    }
                });
    }

    /**
     * See {@link BillingClient#launchBillingFlow(Activity, BillingFlowParams)} for full docs.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Like the other pass-through methods, this throws if initClient has not run but leaves
        // connection state to the caller, who can use runWhenConnected first.
        checkClientReady();
        return billingClient.launchBillingFlow(activity, params);
    }

    /**
     * See {@link BillingClient#acknowledgePurchase(AcknowledgePurchaseParams, AcknowledgePurchaseResponseListener)} for full docs.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        checkClientReady();
        billingClient.acknowledgePurchase(params, listener);
    }

    /**
     * See {@link BillingClient#queryProductDetailsAsync(QueryProductDetailsParams, ProductDetailsResponseListener)} for full docs.
     */
    public void queryProductDetails(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        checkClientReady();
        billingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * See {@link BillingClient#queryPurchaseHistoryAsync(QueryPurchaseHistoryParams, PurchaseHistoryResponseListener)} for full docs.
     */
    public void queryPurchaseHistory(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        checkClientReady();
        billingClient.queryPurchaseHistoryAsync(params, listener);
    }

    /**
     * See {@link BillingClient#queryPurchasesAsync(QueryPurchasesParams, PurchasesResponseListener)} for full docs.
     */
    public void queryPurchases(QueryPurchasesParams params, PurchasesResponseListener listener) {
        checkClientReady();
        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Replaces any earlier listener; passing null stops update and error forwarding.
     */
    public void setListener(BillingEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ensures there is a valid connected session to Google Play on this device before calling the
     * given {@code runnable}.
     */
    public void runWhenConnected(Runnable runnable) {
        // When connected, the runnable runs synchronously on the calling thread; otherwise it is
        // deferred to the setup callback, and connect throws if initClient has not run.
        if (connected) {
            runnable.run();
        } else {
            connect(runnable);
        }
    }

    /**
     * See {@link BillingClient#consumeAsync(ConsumeParams, ConsumeResponseListener)} for full docs.
     */
    public void consumePurchase(String purchaseToken, final ConsumeCallback callback) {
        checkClientReady();
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchaseToken);
        ConsumeParams params = builder.build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // Only an OK response counts as success; the callback, which must be non-null,
                // also gets the token Play reports back.
                boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                callback.onConsumed(isSuccess, token);
            }
        });
    }

    /**
     * Ends the connection with Google Play when the client is ready. In order to resume the
     * billing flow, {@link #initClient()} should be called first.
     */
    public void disconnect() {
        // A client that exists but is not ready is kept; only a ready client is ended and
        // released.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Creates a new billing client, preparing the object to start the billing flow.
     */
    public void initClient() {
        // Each call creates a fresh client from the factory and replaces the previous reference;
        // it does not connect, so runWhenConnected must follow before work reaches Play.
        billingClient = clientFactory.create(purchasesListener);
    }
}
