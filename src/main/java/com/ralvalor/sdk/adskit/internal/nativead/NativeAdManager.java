/*
 * Contract for native ad handling: adding and removing listeners, sending events to them, and
 * turning a meta placement into a non-null mediation placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

public interface NativeAdManager {

    void addNativeAdListener(NativeAdListener listener);
    void removeNativeAdListener(NativeAdListener listener);
    void notifyNativeAdListeners(NativeAdEvent adEvent);

    @NonNull
    String getMediationPlacement(@NonNull String metaPlacement);
}
