/*
 * Native ad event raised by the SDK layer; it differs from its parent only in the class name that
 * toString prints.
 */
package com.ralvalor.sdk.adskit.nativead;

public class NativeAdEventLayerSdk extends NativeAdEvent {

    public NativeAdEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }

    @Override
    public String toString() {
        return "NativeAdEventLayerSdk: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
