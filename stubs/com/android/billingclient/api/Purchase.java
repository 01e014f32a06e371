/*
 * Stand-in for Google Play Billing Library 5-7 (com.android.billingclient:billing; not served at those
 * versions), with only the members the billing kit calls. See PlayStore for what stands behind it.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A snapshot of one purchase as the store lists it when asked.
 */
public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final boolean acknowledged;

    Purchase(String productId, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return 1;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", acknowledged=" + acknowledged + "}";
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
