/*
 * Base class for native ad events: it pairs a status code with a non-null meta placement, and
 * subclasses mark the layer that raised the event. Only network-level codes are listed, and they
 * have the same values as the network codes in InterstitialEvent.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.IntDef;

import com.ralvalor.sdk.basekit.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class NativeAdEvent {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        AD_NETWORK_LOAD,
        AD_NETWORK_SHOWN,
        AD_NETWORK_ERROR
    })
    public @interface NativeAdsStatus{}

    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    private final @NativeAdsStatus int status;
    private final String metaPlacement;

    /**
     * Throws through Precondition when metaPlacement is null; status is not range-checked, because
     * the IntDef is source-only.
     */
    public NativeAdEvent(@NativeAdsStatus int status, String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);

        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }

    public @NativeAdsStatus int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "NativeAdEvent: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
