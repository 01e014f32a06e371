/*
 * Declares the ad revenue logging contract and the ad formats and mediation networks it accepts.
 */
package com.ralvalor.sdk.eventkit;

public interface AdRevenueLogger {
    enum AdFormat {
        BANNER,
        INTERSTITIAL,
        NATIVE,
        REWARDED,
        APP_OPEN
    }

    enum AdNetwork {
        IRONSOURCE,
        APPLOVINMAX,
        GOOGLEADMOB,
        FYBER,
        APPODEAL,
        ADMOST,
        TOPON,
        TRADPLUS,
        YANDEX,
        CHARTBOOST,
        UNITY,
        CUSTOMMEDIATION
    }

    /**
     * The AppsFlyer implementation requires every reference argument to be non-null except
     * placement and endpoint.
     */
    void logAdRevenue(String monetizationNetwork, String adUnit, AdFormat adFormat, AdNetwork adNetwork, double revenue, String currencyCode, String placement, String endpoint);
}
