package com.ralvalor.sdk.eventkit;

/**
 * Provides the AppsFlyer dev key the SDK's AppsFlyer account is reached with.
 */
final class AppsFlyerKeyProvider {
    public static final String DEV_KEY = "publishing-sdk-dev-key";

    private AppsFlyerKeyProvider() {}

    public static String getDevKey() {
        return DEV_KEY;
    }
}
