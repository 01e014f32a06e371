package com.ralvalor.sdk.adskit.interstitial;

/**
 * Interstitial event of the Ad SDK layer.
 */
public class InterstitialEventLayerSdk extends InterstitialEvent {

    public InterstitialEventLayerSdk(@InterstitialStatus int status, String metaPlacement) {
        super(status, metaPlacement);
    }
}
