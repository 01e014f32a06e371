/*
 * Base class for interstitial ad events: each one carries an integer status code and a non-null
 * meta placement. The codes are grouped by layer through their thousands digit: 1xxx for the SDK,
 * 2xxx for mediation and 3xxx for the ad network.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.IntDef;

import com.ralvalor.sdk.basekit.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class InterstitialEvent {

    /**
     * With source retention, this annotation only lets lint flag a status int that is not one of
     * the listed constants; nothing checks it at runtime, so the constructor accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AD_SDK_SHOW_SKIPPED,
        AD_SDK_SHOWN,
        AD_SDK_DISMISSED,
        AD_SDK_LOADED,
        AD_SDK_UNLOADED,
        AD_MEDIATION_LOAD,
        AD_MEDIATION_TRY_TO_DISPLAY,
        AD_NETWORK_LOAD,
        AD_NETWORK_SHOWN,
        AD_NETWORK_ERROR
    })
    public @interface InterstitialStatus{}

    public static final int AD_SDK_SHOW_SKIPPED = 1000;
    public static final int AD_SDK_SHOWN = 1001;
    public static final int AD_SDK_DISMISSED = 1002;
    public static final int AD_SDK_LOADED = 1003;
    public static final int AD_SDK_UNLOADED = 1004;

    public static final int AD_MEDIATION_LOAD = 2000;
    public static final int AD_MEDIATION_TRY_TO_DISPLAY = 2001;

    /**
     * The network codes start at 3001, not 3000, and have the same values as the network codes in
     * NativeAdEvent.
     */
    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    private final @InterstitialStatus int status;
    private final String metaPlacement;

    public InterstitialEvent(@InterstitialStatus int status, String metaPlacement) {
        // A null placement fails here, before any field is set.
        Precondition.checkNotNull(metaPlacement);

        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }

    public @InterstitialStatus int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "InterstitialEvent: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
