package com.ralvalor.sdk.billingkit.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase as the store reports it: the purchased sku, its token and quantity.
 */
public class StorePurchase {
    public final String sku;
    public final String purchaseToken;
    public final int quantity;

    public StorePurchase(String sku, String purchaseToken, int quantity) {
        Precondition.checkNotNull(sku);
        Precondition.checkNotNull(purchaseToken);
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }

    /**
     * One sku per purchase, in purchase order.
     */
    public static List<String> extractSkus(List<StorePurchase> purchases) {
        List<String> skus = new ArrayList<>();
        for (StorePurchase purchase : purchases) {
            skus.add(purchase.sku);
        }
        return skus;
    }
}
