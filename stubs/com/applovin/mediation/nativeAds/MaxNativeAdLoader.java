/*
 * Stand-in for AppLovin MAX's MaxNativeAdLoader (not served here): fills the given native ad view with
 * a placeholder ad on the main thread.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.impl.mediation.PlaceholderAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        mainHandler.post(() -> {
            if (destroyed) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, new MaxError(FullscreenAd.ERROR_NO_FILL, "No fill"));
                return;
            }
            // Fixed text fills the view, where MAX fills it with the loaded ad's own title, body,
            // advertiser and call to action.
            nativeAdView.render("Ad", "Placeholder ad", "Placeholder", "Open");
            PlaceholderAd ad = new PlaceholderAd(MaxAdFormat.NATIVE, adUnitId, null);
            if (listener != null) listener.onNativeAdLoaded(nativeAdView, ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
