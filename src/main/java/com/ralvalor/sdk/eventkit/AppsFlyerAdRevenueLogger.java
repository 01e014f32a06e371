/*
 * Forwards ad revenue to the AppsFlyer ad revenue SDK. logAdRevenue checks its required arguments,
 * builds a string map of extra parameters, maps this library's ad format and network enums onto
 * AppsFlyer's, resolves the currency code and then calls AppsFlyerAdRevenue.logAdRevenue.
 * initialize must run first on the instance, or logging throws IllegalStateException.
 */
package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

class AppsFlyerAdRevenueLogger implements AdRevenueLogger {

    /**
     * Set by initialize before the SDK call; logAdRevenue refuses to run while it is false.
     */
    public boolean initialized;

    public AppsFlyerAdRevenueLogger() {
        initialized = false;
    }

    @Override
    public void logAdRevenue(String monetizationNetwork, String adUnit, AdFormat adFormat,
                             AdNetwork adNetwork, double revenue, String currencyCode, String placement,
                             String endpoint) {
        // placement and endpoint may be null and only control optional map entries; revenue is
        // passed through unchecked.
        Precondition.checkNotNull(monetizationNetwork);
        Precondition.checkNotNull(adUnit);
        Precondition.checkNotNull(adFormat);
        Precondition.checkNotNull(adNetwork);
        Precondition.checkNotNull(currencyCode);

        if (!initialized) {
            throw new IllegalStateException("Please initialize this manager first");
        }

        // Extra parameters sent with the event; optional keys are added only when their inputs are
        // non-null.
        HashMap<String, String> params = new HashMap<>();
        if (endpoint != null) {
            params.put("country", "US");
        }
        params.put("ad_unit", adUnit);
        AppsFlyerAdNetworkEventType type;
        // Each ad format maps to the AppsFlyer event type of the same name, and its toString form
        // goes into the map under ad_type; the default branch fires only for an enum constant that
        // has no case here.
        switch (adFormat) {
            case BANNER:
                type = AppsFlyerAdNetworkEventType.BANNER;
                break;
            case INTERSTITIAL:
                type = AppsFlyerAdNetworkEventType.INTERSTITIAL;
                break;
            case NATIVE:
                type = AppsFlyerAdNetworkEventType.NATIVE;
                break;
            case REWARDED:
                type = AppsFlyerAdNetworkEventType.REWARDED;
                break;
            case APP_OPEN:
                type = AppsFlyerAdNetworkEventType.APP_OPEN;
                break;
            default:
                throw new IllegalStateException("Unknown this. " + adFormat);
        }
        params.put("ad_type", type.toString());

        if (placement != null) {
            params.put("placement", placement);
        }

        params.put("ecpm_payload", "encrypt");

        Currency currency;
        // A code that Currency does not recognise falls back to the currency of Locale.US and is
        // logged as an error instead of failing the event.
        try {
            currency = Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException iae) {
            currency = Currency.getInstance(Locale.US);
            Log.e("EventKit", "Invalid currency code: " + currencyCode);
        }

        MediationNetwork network;
        // Each network enum maps to one AppsFlyer MediationNetwork constant; the default throws
        // for a constant that has no case here.
        switch (adNetwork) {
            case IRONSOURCE:
                network = MediationNetwork.ironsource;
                break;
            case APPLOVINMAX:
                network = MediationNetwork.applovinmax;
                break;
            case GOOGLEADMOB:
                network = MediationNetwork.googleadmob;
                break;
            case FYBER:
                network = MediationNetwork.fyber;
                break;
            case APPODEAL:
                network = MediationNetwork.appodeal;
                break;
            case ADMOST:
                network = MediationNetwork.Admost;
                break;
            case TOPON:
                network = MediationNetwork.Topon;
                break;
            case TRADPLUS:
                network = MediationNetwork.Tradplus;
                break;
            case YANDEX:
                network = MediationNetwork.Yandex;
                break;
            case CHARTBOOST:
                network = MediationNetwork.chartboost;
                break;
            case UNITY:
                network = MediationNetwork.Unity;
                break;
            case CUSTOMMEDIATION:
                network = MediationNetwork.customMediation;
                break;
            default:
                throw new IllegalStateException("Unknown this. " + adNetwork);
        }

        // monetizationNetwork is passed on as given, separate from the mapped mediation network.
        AppsFlyerAdRevenue.logAdRevenue(monetizationNetwork, network, currency, revenue, params);
    }

    /**
     * Internal method, called by {@link EventModule}. Initializes the AppsFlyer ad revenue SDK once.
     *
     * @param application application instance.
     * @return this object.
     */
    public final AdRevenueLogger initialize(Application application) {
        // A repeated call returns this without initialising the AppsFlyer SDK again.
        if (initialized) {
            return this;
        }

        initialized = true;

        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(application).build());
        return this;
    }
}
