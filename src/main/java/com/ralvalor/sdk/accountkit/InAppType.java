package com.ralvalor.sdk.accountkit;

/**
 * The kind of a purchased in-app.
 */
public enum InAppType {
    Product,
    Subscription
}
