/*
 * Stand-in for Google Play Billing Library 5-7 (com.android.billingclient:billing; not served at those
 * versions), with only the members the billing kit calls. See PlayStore for what stands behind it.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
