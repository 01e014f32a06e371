/*
 * Stand-in for AppsFlyer's ad revenue connector (com.appsflyer:adrevenue, not served here): the ad
 * formats the event kit reports.
 */
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdNetworkEventType {
    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED,
    APP_OPEN
}
