/*
 * Immutable Moshi-mapped entry naming one feature, whether it is enabled, and a data string.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * One feature of a {@link FeaturesResponse}.
 */
class FeatureEntry {
    @Json(name = "name")
    public final String name;
    @Json(name = "enabled")
    public final boolean enabled;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    @Json(name = "data")
    public final String data;

    FeatureEntry(String name, boolean enabled, String data) {
        this.name = name;
        this.enabled = enabled;
        this.data = data;
    }
}
