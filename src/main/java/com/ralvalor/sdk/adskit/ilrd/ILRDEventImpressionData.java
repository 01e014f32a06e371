/*
 * Abstract read-only view of the revenue data of one ad impression; subclasses supply every value,
 * and the annotations mark which of them may be null.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Impression-level revenue data of one displayed ad, as the mediation reports it.
 */
public abstract class ILRDEventImpressionData {

    /**
     * The format family of the impression, the only value typed as an enum rather than a string.
     */
    public enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDED,
        APP_OPEN,
        NATIVE
    }

    @NonNull
    public abstract String getAdCurrency();

    @Nullable
    public abstract String getAdFormat();

    @NonNull
    public abstract String getAdPlatform();

    @Nullable
    public abstract String getAdSource();

    @NonNull
    public abstract AdType getAdType();

    @Nullable
    public abstract String getAdUnitName();

    /**
     * Primitive, so it is never null; its currency comes from getAdCurrency.
     */
    public abstract double getRevenue();

    @NonNull
    public abstract String getRevenuePrecision();
}
