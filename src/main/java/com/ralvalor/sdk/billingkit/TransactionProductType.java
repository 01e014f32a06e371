package com.ralvalor.sdk.billingkit;

/**
 * The kinds of transaction whose validation BillingConfig can disable.
 */
public enum TransactionProductType {
    MANAGED_PRODUCT,
    SUBSCRIPTION,
}
