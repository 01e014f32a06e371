/*
 * Part of the AppLovin MAX stand-in (the SDK is not served here): what interstitial, rewarded and
 * app-open ads share. A load fills a placeholder ad on the main thread; a show starts
 * AppLovinFullscreenActivity, which reports displayed when it opens and hidden when it closes.
 */
package com.applovin.impl.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class FullscreenAd {

    /** MAX's error codes for these two cases. */
    public static final int ERROR_NO_FILL = 204;
    public static final int ERROR_NOT_READY = -24;

    private static final Map<Integer, FullscreenAd> SHOWING = new HashMap<>();
    private static int nextShowId;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private MaxAd shownAd;

    protected FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    /** The activity that shows the ad found by the id of its intent, or null when it is gone. */
    public static FullscreenAd showing(int showId) {
        return SHOWING.get(showId);
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected MaxAdListener listener() {
        return listener;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** An ad unit id is needed to fill an ad; without one the load fails with no fill. */
    public void loadAd() {
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_NO_FILL, "No fill"));
                return;
            }
            loadedAd = new PlaceholderAd(format, adUnitId, null);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    protected void showAd(String placement) {
        if (loadedAd == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(new PlaceholderAd(format, adUnitId, placement),
                        new MaxError(ERROR_NOT_READY, "Ad not ready"));
            }
            return;
        }
        shownAd = new PlaceholderAd(format, adUnitId, placement);
        loadedAd = null;
        int showId = nextShowId++;
        SHOWING.put(showId, this);
        Intent intent = new Intent(context, AppLovinFullscreenActivity.class)
                .putExtra(AppLovinFullscreenActivity.EXTRA_SHOW_ID, showId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A destroyed ad drops its listeners and its loaded ad, so it reports nothing more. */
    public void destroy() {
        listener = null;
        revenueListener = null;
        loadedAd = null;
    }

    /** Called by AppLovinFullscreenActivity once it shows the ad. */
    public void onDisplayed() {
        if (listener != null) listener.onAdDisplayed(shownAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shownAd);
    }

    /** Called by AppLovinFullscreenActivity when it closes. */
    public void onHidden(int showId) {
        SHOWING.remove(showId);
        if (listener != null) listener.onAdHidden(shownAd);
    }

    protected MaxAd shownAd() {
        return shownAd;
    }
}
