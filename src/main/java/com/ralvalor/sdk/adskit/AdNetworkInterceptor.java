package com.ralvalor.sdk.adskit;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Optional step run before each MAX load, found by ReflectiveAdNetworkInterceptor. The load goes on
 * once the callback reports onCustomLoadFinish.
 */
public interface AdNetworkInterceptor {
    void loadBanner(MaxAdView adView, Callback callback);
    void loadInterstitial(MaxInterstitialAd interstitialAd, Callback callback);
    void loadRewardedVideo(MaxRewardedAd rewardedAd, Callback callback);

    interface Callback {
        void onCustomLoadFinish();
    }
}
