package com.ralvalor.sdk.adskit.interstitial;

/**
 * Callback to be invoked when interstitial events happen.
 */
public interface InterstitialListener {
    void onInterstitialEventReceived(InterstitialEvent interstitialEvent);
}
