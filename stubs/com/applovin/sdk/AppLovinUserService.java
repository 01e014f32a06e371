/*
 * Stand-in for AppLovin's AppLovinUserService (not served here): the GDPR consent dialog, a plain
 * dialog whose two buttons record the user's answer in AppLovinPrivacySettings.
 */
package com.applovin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class AppLovinUserService {

    private final Context context;

    AppLovinUserService(Context context) {
        this.context = context;
    }

    /** The stand-in's dialog needs no content from a server, so there is nothing to fetch ahead. */
    public void preloadConsentDialog() {
    }

    public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Personalized ads")
                .setMessage("We and our partners use your data to show you personalized ads.")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> AppLovinPrivacySettings.setHasUserConsent(true, context))
                .setNegativeButton("Decline", (dialog, which) -> AppLovinPrivacySettings.setHasUserConsent(false, context))
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }

    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }
}
