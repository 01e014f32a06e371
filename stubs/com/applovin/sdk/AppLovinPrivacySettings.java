/*
 * Stand-in for AppLovin's AppLovinPrivacySettings (not served here): the user's GDPR consent, kept in
 * the app's preferences as the SDK keeps it.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

    private static final String PREFERENCES = "com.applovin.sdk.privacy";
    private static final String KEY_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONSENT, hasUserConsent).apply();
    }

    /** False until the user has given consent. */
    public static boolean hasUserConsent(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_CONSENT, false);
    }
}
