/*
 * Native ad event raised by the mediation layer; it adds a mediation id and the mediation
 * placement to the status and meta placement.
 */
package com.ralvalor.sdk.adskit.nativead;

import com.ralvalor.sdk.basekit.Precondition;

public class NativeAdEventMediation extends NativeAdEvent {

    private final String adMediationId;
    private final String adMediationPlacement;

    public NativeAdEventMediation(@NativeAdsStatus int status, String metaPlacement, String mediationId, String adMediationPlacement) {
        super(status, metaPlacement);

        // The parent constructor checks metaPlacement first, so a null there throws before these
        // two are checked. toString is inherited, so the printed text shows neither id.
        Precondition.checkNotNull(mediationId);
        Precondition.checkNotNull(adMediationPlacement);

        this.adMediationId = mediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getMediationId() {
        return adMediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }
}
