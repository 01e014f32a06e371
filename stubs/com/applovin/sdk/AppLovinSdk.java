/*
 * Stand-in for AppLovin's AppLovinSdk (the MAX mediation SDK is not served here): one instance per
 * process, initialized locally. Whether the GDPR consent dialog applies is decided from the device's
 * country, as the SDK decides it from the user's region.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Set;

public final class AppLovinSdk {

    /** Countries where GDPR applies: the European Economic Area, Switzerland and the United Kingdom. */
    private static final Set<String> GDPR_COUNTRIES = Set.of(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "CH", "GB");

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinUserService userService;
    private String userIdentifier;
    private String mediationProvider;

    private AppLovinSdk(Context context) {
        this.userService = new AppLovinUserService(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinUserService getUserService() {
        return userService;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Completes on the main thread, like the SDK, with the consent state of the device's region. */
    public void initializeSdk(SdkInitializationListener listener) {
        String country = Locale.getDefault().getCountry();
        AppLovinSdkConfiguration.ConsentDialogState state = country.isEmpty()
                ? AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN
                : GDPR_COUNTRIES.contains(country)
                        ? AppLovinSdkConfiguration.ConsentDialogState.APPLIES
                        : AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(state);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    /** The debuggers list the mediated networks; the stand-in mediates none, so there is nothing to show. */
    public void showMediationDebugger() {
        android.util.Log.i("AppLovinSdk", "Mediation debugger: no mediated network (provider " + mediationProvider + ")");
    }

    public void showCreativeDebugger() {
        android.util.Log.i("AppLovinSdk", "Creative debugger: no creative for user " + userIdentifier);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
