/*
 * Stand-in for AppLovin MAX's MaxAdFormat (not served here): the ad formats the stand-in loads, and
 * the adaptive banner size.
 */
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * An anchored adaptive banner keeps the 320x50 aspect ratio of the standard banner for the given
     * width, between 50 dp and 90 dp high.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 50f / 320f)));
        return new AppLovinSdkUtils.Size(widthDp, heightDp);
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label=" + label + "}";
    }
}
