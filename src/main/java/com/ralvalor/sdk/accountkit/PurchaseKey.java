package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.Objects;

/**
 * Identifies a purchase to validate. It is both the body of the validation request and the key
 * under which the callbacks of the pending validations are kept, hence equals and hashCode. The
 * purchase state is left out (null) on "android".
 */
class PurchaseKey {
    @Json(name = "product_id")
    final String productId;
    @Json(name = "in_app_type")
    final String inAppType;
    @Json(name = "purchase_token")
    final String purchaseToken;
    @Json(name = "purchase_state")
    final Integer purchaseState;

    PurchaseKey(String productId, String inAppType, String purchaseToken) {
        this(productId, inAppType, purchaseToken, null);
    }

    PurchaseKey(String productId, String inAppType, String purchaseToken, Integer purchaseState) {
        this.productId = productId;
        this.inAppType = inAppType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseKey)) return false;
        PurchaseKey that = (PurchaseKey) o;
        return productId.equals(that.productId)
                && inAppType.equals(that.inAppType)
                && purchaseToken.equals(that.purchaseToken)
                && Objects.equals(purchaseState, that.purchaseState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId, inAppType, purchaseToken, purchaseState);
    }
}
