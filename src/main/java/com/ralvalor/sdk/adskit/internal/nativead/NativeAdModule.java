/*
 * Holds one process-wide native ad manager. The first init call creates it from the config, and
 * later calls leave it as it is. provideNativeAdsManager returns it, and throws if init has not
 * run yet.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.basekit.Precondition;

import prirodor.NativeAdManagerImpl;

public class NativeAdModule {

    private static NativeAdManager nativeAdsManager;

    public static void init(Context context, NativeAdsConfig config) {
        Precondition.checkNotNull(context);

        // Once a manager exists, a different config passed to a later init has no effect; the
        // context is only checked for null and is never stored.
        if (nativeAdsManager != null) {
            return;
        }

        nativeAdsManager = new NativeAdManagerImpl(config);
    }

    public static NativeAdManager provideNativeAdsManager() {
        if (nativeAdsManager == null) {
            throw new IllegalStateException("You must call init(Context) before to call this method.");
        }
        return nativeAdsManager;
    }

}
