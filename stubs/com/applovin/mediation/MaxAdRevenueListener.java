/*
 * Stand-in for AppLovin MAX's MaxAdRevenueListener (not served here): told the revenue of each
 * impression.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
