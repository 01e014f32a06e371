package com.ralvalor.sdk.adskit.nativead;

/**
 * Callback to be invoked when native ad events happen.
 */
public interface NativeAdListener {
    void onNativeAdEventReceived(NativeAdEvent nativeAdEvent);
}
