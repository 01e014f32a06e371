package com.ralvalor.sdk.eventkit;

import java.util.UUID;

/**
 * Provides the vendor id stamped on every event under "vendor_id".
 */
final class VendorIdProvider {
    public static String vendorId;

    private VendorIdProvider() {}

    /**
     * Made on the first call and kept for the process, so every module of the process stamps the
     * same value.
     */
    public static synchronized String getVendorId() {
        if (vendorId == null) {
            vendorId = UUID.randomUUID().toString();
        }
        return vendorId;
    }
}
