package com.ralvalor.sdk.basekit.store_distribution;

/**
 * The store that distributes the app.
 */
public enum StoreDistribution {
    GOOGLE
}
