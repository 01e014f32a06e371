package com.ralvalor.sdk.eventkit;

/**
 * Helper class that takes care of propagating the state of the advertising identifiers.
 */
class AppsFlyerIdentifiersListener implements AdvertisingIdentifiers.AdvertisingIdentifiersListener {
    public AppsFlyerIdentifiersListener() {}

    @Override
    public void onDisabledChanged(boolean disabled) {
        // This listener is registered only after appsFlyerLib is assigned in initAppsFlyer, so the
        // field is non-null here.
        AppsFlyerManager.appsFlyerLib.setDisableAdvertisingIdentifiers(disabled);
    }
}
