/*
 * Stand-in for Google Play Billing Library 5-7 (com.android.billingclient:billing; not served at those
 * versions), with only the members the billing kit calls. See PlayStore for what stands behind it.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
