/*
 * Lets each MAX ad object type (banner view, interstitial, rewarded) be loaded through one
 * abstraction; AdLoadCallback carries only a loaded notification, with no error argument.
 */
package com.ralvalor.sdk.adskit.internal.ad_network_interceptor;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public interface AdLoader {
    void loadAd(MaxAdView adView, AdLoadCallback callback);
    void loadAd(MaxInterstitialAd interstitialAd, AdLoadCallback callback);
    void loadAd(MaxRewardedAd rewardedAd, AdLoadCallback callback);

    interface AdLoadCallback {
        void onLoaded();
    }
}
