/*
 * Stand-in for AppLovin MAX's MaxAppOpenAd (not served here): loads a placeholder ad and shows it full
 * screen for a placement. Callbacks: loaded, displayed, hidden.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, context);
    }

    @Override
    public void showAd(String placement) {
        super.showAd(placement);
    }
}
