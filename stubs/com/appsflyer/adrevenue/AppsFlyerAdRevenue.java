/*
 * Stand-in for AppsFlyer's ad revenue connector (com.appsflyer:adrevenue, not served here): only the
 * members the event kit calls. It logs each reported revenue on the device log and sends nothing.
 */
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyerAdRevenue";
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
                                    Currency currency, double revenue, Map<String, String> additionalParameters) {
        if (instance == null) {
            throw new IllegalStateException("AppsFlyerAdRevenue.initialize must be called first");
        }
        Log.d(TAG, instance.application.getPackageName() + ": " + revenue + " " + currency.getCurrencyCode()
                + " from " + monetizationNetwork + " via " + mediationNetwork + " " + additionalParameters);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
