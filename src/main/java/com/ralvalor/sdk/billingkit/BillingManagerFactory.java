/*
 * Builds a GmsBillingManager on top of a PlayBillingManager, handing it a factory that creates
 * Play BillingClient instances with pending purchases enabled and whatever update listener
 * PlayBillingManager passes in.
 */
package com.ralvalor.sdk.billingkit;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Factory to create {@link GmsBillingManager} backed by the application context.
 */
class BillingManagerFactory {

    private final Context appContext;

    public BillingManagerFactory(Context appContext) {
        // The application context is kept instead of the caller's context, so clients built later
        // are not tied to an Activity's lifetime.
        this.appContext = appContext.getApplicationContext();
    }

    public GmsBillingManager createBillingManager() {
        PlayBillingManager.BillingClientFactory billingClientFactory = new PlayBillingManager.BillingClientFactory() {
            @Override
            public BillingClient create(PurchasesUpdatedListener listener) {
                return BillingClient
                        .newBuilder(appContext)
                        .setListener(listener)
                        .enablePendingPurchases()
                        .build();
            }
        };

        PlayBillingManager billingClient = new PlayBillingManager(billingClientFactory);
        return new GmsBillingManager(billingClient);
    }
}
