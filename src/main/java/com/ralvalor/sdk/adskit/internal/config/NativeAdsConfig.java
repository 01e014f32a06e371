/*
 * Holds a map from meta placements to mediation placements for native ads, copying it when
 * constructed so later changes to the caller's map are not seen.
 */
package com.ralvalor.sdk.adskit.internal.config;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

public class NativeAdsConfig {
    private final Map<String, String> metaToMediationPlacementMap;
    public NativeAdsConfig(Map<String, String> metaToMediationPlacement) {
        Precondition.checkNotNull(metaToMediationPlacement);
        this.metaToMediationPlacementMap = new HashMap<>(metaToMediationPlacement);
    }

    public Map<String, String> getMetaToMediationPlacement() {
        // Returns a fresh copy on each call, so edits to the result never reach the stored map.
        return new HashMap<>(metaToMediationPlacementMap);
    }
}
