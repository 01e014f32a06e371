/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd (not served here): loads a placeholder ad and shows it
 * full screen. Callbacks: loaded, displayed, hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public void showAd() {
        showAd(null);
    }
}
