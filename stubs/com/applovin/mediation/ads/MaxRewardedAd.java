/*
 * Stand-in for AppLovin MAX's MaxRewardedAd (not served here): one instance per ad unit, loading a
 * placeholder "video" that plays for VIDEO_SECONDS once shown. Callbacks: loaded, displayed, video
 * started, and, when the video plays to its end, video completed and user rewarded; hidden when closed.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {

    public static final int VIDEO_SECONDS = 5;

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final Runnable completion = this::complete;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        } else {
            ad.setContext(activity);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
    }

    public void showAd() {
        showAd(null);
    }

    @Override
    public void onDisplayed() {
        super.onDisplayed();
        MaxRewardedAdListener listener = (MaxRewardedAdListener) listener();
        if (listener != null) listener.onRewardedVideoStarted(shownAd());
        mainHandler.postDelayed(completion, VIDEO_SECONDS * 1000L);
    }

    /** Closed before the end of the video: no reward. */
    @Override
    public void onHidden(int showId) {
        mainHandler.removeCallbacks(completion);
        super.onHidden(showId);
    }

    private void complete() {
        MaxRewardedAdListener listener = (MaxRewardedAdListener) listener();
        if (listener == null) return;
        listener.onRewardedVideoCompleted(shownAd());
        listener.onUserRewarded(shownAd(), new MaxReward() {
        });
    }
}
