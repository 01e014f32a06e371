/*
 * Immutable value pairing a banner status code with the meta placement it concerns.
 */
package com.ralvalor.sdk.adskit.banner;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Event for banner status changes on one meta placement.
 */
public class BannerEvent {

    private final int status;
    private final String metaPlacement;

    public BannerEvent(int status, String metaPlacement) {
        // The placement is checked before either field is assigned.
        Precondition.checkNotNull(metaPlacement);

        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Meant for logs; the status prints as its raw integer code.
        return "BannerEvent: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
