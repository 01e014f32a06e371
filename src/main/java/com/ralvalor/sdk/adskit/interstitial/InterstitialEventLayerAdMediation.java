/*
 * Interstitial event that also records the mediation and the mediation placement that produced it,
 * while InterstitialEvent stores the status and the meta placement.
 */
package com.ralvalor.sdk.adskit.interstitial;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Interstitial event of the Ad Mediation layer, with the mediation used and its ad unit id.
 */
public class InterstitialEventLayerAdMediation extends InterstitialEvent {

    private final String adMediationId;
    private final String adMediationPlacement;

    public InterstitialEventLayerAdMediation(@InterstitialStatus int status, String metaPlacement,
                                             String adMediationId, String adMediationPlacement) {
        // The parent constructor runs first, so the meta placement is checked before either
        // mediation value.
        super(status, metaPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);

        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getAdMediationId() {
        return adMediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }
}
