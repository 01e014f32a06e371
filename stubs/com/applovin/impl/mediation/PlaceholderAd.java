/*
 * Part of the AppLovin MAX stand-in (the SDK is not served here): the plain placeholder ad that every
 * stand-in load fills. It mediates no network and earns nothing.
 */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

public final class PlaceholderAd implements MaxAd {

    private final MaxAdFormat format;
    private final String adUnitId;
    private final String placement;

    public PlaceholderAd(MaxAdFormat format, String adUnitId, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "Placeholder";
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return 0.0;
    }

    /** MAX's precision value for a revenue that no network reported. */
    @Override
    public String getRevenuePrecision() {
        return "undefined";
    }

    @Override
    public String toString() {
        return "PlaceholderAd{format=" + format.getLabel() + ", adUnitId=" + adUnitId + ", placement=" + placement + "}";
    }
}
