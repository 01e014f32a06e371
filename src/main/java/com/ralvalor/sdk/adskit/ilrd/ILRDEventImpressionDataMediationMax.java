/*
 * Immutable impression-revenue record for ads served through AppLovin MAX mediation, exposed
 * through the base ILRDEventImpressionData getters. The caller supplies the ad type, a precision
 * label, the revenue amount and an optional unit name, format and source. Platform and currency
 * are not parameters but fixed when the object is built, and every getter simply returns its
 * stored field.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.basekit.Precondition;

public class ILRDEventImpressionDataMediationMax extends ILRDEventImpressionData {
    @NonNull
    private final ILRDEventImpressionData.AdType adType;
    @NonNull
    private final String revenuePrecision;
    /**
     * Stored exactly as passed with no range check, so zero or negative amounts are kept as is;
     * the amount is reported in the currency fixed below.
     */
    private final double revenue;
    @NonNull
    private final String adPlatform;
    @Nullable
    private final String adUnitName;
    @Nullable
    private final String adFormat;
    @Nullable
    private final String adSource;
    @NonNull
    private final String adCurrency;

    public ILRDEventImpressionDataMediationMax(@NonNull ILRDEventImpressionData.AdType adType, @NonNull String revenuePrecision,
                                               double revenue,
                                               @Nullable String adUnitName, @Nullable String adFormat,
                                               @Nullable String adSource) {
        // Only these two are rejected when null; revenue is a primitive, and the unit name, format
        // and source may be null.
        Precondition.checkNotNull(adType);
        Precondition.checkNotNull(revenuePrecision);

        this.adType = adType;
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
        // Constants rather than arguments, so every instance reports the same platform and
        // currency whatever the underlying ad source.
        this.adPlatform = "appLovin";
        this.adUnitName = adUnitName;
        this.adFormat = adFormat;
        this.adSource = adSource;
        this.adCurrency = "USD";
    }

    @NonNull
    @Override
    public String getAdCurrency() {
        return adCurrency;
    }

    @Nullable
    @Override
    public String getAdFormat() {
        return adFormat;
    }

    @NonNull
    @Override
    public String getAdPlatform() {
        return adPlatform;
    }

    @Nullable
    @Override
    public String getAdSource() {
        return adSource;
    }

    @NonNull
    @Override
    public ILRDEventImpressionData.AdType getAdType() {
        return adType;
    }

    @Nullable
    @Override
    public String getAdUnitName() {
        return adUnitName;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @NonNull
    @Override
    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public String toString() {
        // Lists every field, with null optional fields printed as "null".
        return "ILRDEventImpressionDataMediationAbMob{" +
                "adType=" + adType +
                ", revenuePrecision=" + revenuePrecision +
                ", revenue=" + revenue +
                ", adPlatform=" + adPlatform +
                ", adUnitName=" + adUnitName +
                ", adFormat=" + adFormat +
                ", adSource=" + adSource +
                ", adCurrency=" + adCurrency +
                "}";
    }
}
