/*
 * Implements the native ad contract with listener methods that do nothing, so every event is
 * dropped, while placement lookups still return a non-null value.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

public class NativeAdManagerNoOp implements NativeAdManager {

    @Override
    public void addNativeAdListener(NativeAdListener listener) {
        // NO-OP
    }

    @Override
    public void removeNativeAdListener(NativeAdListener listener) {
        // NO-OP
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent adEvent) {
        // NO-OP
    }

    @NonNull
    @Override
    public String getMediationPlacement(@NonNull String metaPlacement) {
        // The result is built from the input rather than looked up, so the meta placement "home"
        // gives "a-dummy-mediation-placement-home".
        return "a-dummy-mediation-placement-" + metaPlacement;
    }
}
