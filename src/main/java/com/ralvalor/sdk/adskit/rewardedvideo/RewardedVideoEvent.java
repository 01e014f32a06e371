package com.ralvalor.sdk.adskit.rewardedvideo;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Base event for rewarded video status changes on one meta placement. Codes are grouped by layer:
 * SDK 1000 displayed, 1001 display timeout, 1002 completed (the user is rewarded), 1003 load
 * timeout; mediation 2000 load, 2001 loaded, 2002 load failed, 2003 started, 2004 try to display.
 */
public abstract class RewardedVideoEvent {

    private final int status;
    private final String metaPlacement;

    public RewardedVideoEvent(int status, String metaPlacement) {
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
        return "RewardedVideoEvent: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
