package com.ralvalor.sdk.billingkit.internal;

import java.util.Objects;

/**
 * A purchase to validate. Equal transactions (same sku, token, type and quantity) are one
 * transaction, so a set of them drops duplicates.
 */
public class Transaction {
    public final String sku;
    public final String purchaseToken;
    public final boolean subscription;
    public final int quantity;

    public Transaction(String sku, String purchaseToken, boolean subscription, int quantity) {
        Precondition.checkNotNull(sku);
        Precondition.checkNotNull(purchaseToken);
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.subscription = subscription;
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transaction)) return false;
        Transaction that = (Transaction) o;
        return subscription == that.subscription && quantity == that.quantity
                && sku.equals(that.sku) && purchaseToken.equals(that.purchaseToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku, purchaseToken, subscription, quantity);
    }
}
