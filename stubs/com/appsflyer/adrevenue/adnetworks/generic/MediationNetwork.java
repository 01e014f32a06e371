/*
 * Stand-in for AppsFlyer's ad revenue connector (com.appsflyer:adrevenue, not served here): the
 * mediation networks the event kit reports.
 */
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    ironsource,
    applovinmax,
    googleadmob,
    fyber,
    appodeal,
    Admost,
    Topon,
    Tradplus,
    Yandex,
    chartboost,
    Unity,
    customMediation
}
