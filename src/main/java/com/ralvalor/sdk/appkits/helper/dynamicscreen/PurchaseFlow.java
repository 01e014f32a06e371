/*
 * Runs a single purchase for one SKU and reports its outcome once through the buy completion.
 * purchase registers a purchase listener and starts the billing flow. When the purchase completes
 * successfully and the product is consumable, the listener finds the purchased product by SKU,
 * consumes it, and tells the consume listener the result. Either way the outcome is reported
 * through the buy completion, and the listener then removes itself on the main thread.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.PurchasedProduct;

import java.util.List;

public final class PurchaseFlow {
    @NonNull
    private final BillingManager billingManager;
    @NonNull
    private final String sku;
    /**
     * When true, a successful purchase counts only if the later consume also succeeds.
     */
    private final boolean consumable;
    @NonNull
    private final BillingManager.PurchaseListener purchaseListener;
    @NonNull
    private final BillingDelegate.BuyCompletion buyCompletion;
    @NonNull
    private final DynamicScreenHelper.PurchaseCallback consumeListener;
    @NonNull
    private final Handler handler;

    public PurchaseFlow(@NonNull BillingManager billingManager, @NonNull String sku, boolean consumable, @NonNull DynamicScreenHelper.PurchaseCallback consumeListener, @NonNull BillingDelegate.BuyCompletion buyCompletion) {
        Precondition.checkNotNull(billingManager);
        Precondition.checkNotNull(sku);
        Precondition.checkNotNull(consumeListener);
        Precondition.checkNotNull(buyCompletion);
        this.billingManager = billingManager;
        this.sku = sku;
        this.consumable = consumable;
        this.buyCompletion = buyCompletion;
        this.consumeListener = consumeListener;
        this.purchaseListener = createPurchaseListener();
        // Bound to the main looper and used only to defer removal of the purchase listener.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    private BillingManager.PurchaseListener createPurchaseListener() {
        return new BillingManager.PurchaseListener() {

            // Returns the first purchased product with a matching SKU and throws
            // IllegalStateException when none is found.
            private PurchasedProduct findPurchasedProduct(@NonNull String sku) {
                PurchasedProduct purchasedProduct = null;

                for (PurchasedProduct product : billingManager.getPurchasedProducts()) {
                    if (product.getSku().equals(sku)) {
                        purchasedProduct = product;
                        break;
                    }
                }

                if (purchasedProduct == null) {
                    throw new IllegalStateException("Not purchased product found for this SKu: " + sku);
                } else {
                    return purchasedProduct;
                }
            }

            // Reports the result first and then posts removal, so the listener is not removed from
            // inside its own callback.
            private void notifyResult(boolean success) {
                if (success) {
                    buyCompletion.succeeded();
                } else {
                    buyCompletion.failed();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        billingManager.removePurchaseListener(purchaseListener);
                    }
                });
            }

            @Override
            public void onPurchasedProductsChanged(@NonNull List<PurchasedProduct> purchasedProducts) {
                //no op
            }

            @Override
            public void onPurchaseCompleted(boolean success) {
                // Failed or non-consumable purchases are reported at once; successful consumables
                // wait for the consume result.
                if (success && consumable) {
                    PurchasedProduct product = findPurchasedProduct(sku);

                    BillingManager.ConsumeCallback callback = new BillingManager.ConsumeCallback() {
                        @Override
                        public void onConsumed(boolean success, @NonNull String purchaseToken) {
                            // The consume listener is called only on this path, before the buy
                            // completion. For example, a purchase that succeeds but whose consume
                            // fails gives onPurchaseResult with false and then failed.
                            consumeListener.onPurchaseResult(sku, success);
                            notifyResult(success);
                        }
                    };
                    billingManager.consume(product.getPurchaseToken(), callback);
                } else {
                    notifyResult(success);
                }
            }
        };
    }


    /**
     * The listener is added before the purchase starts, so its completion is not missed.
     */
    public void purchase(@NonNull Activity activity) {
        billingManager.addPurchaseListener(purchaseListener);
        billingManager.purchaseProduct(activity, sku);
    }
}
