package com.ralvalor.sdk.eventkit;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.ralvalor.sdk.basekit.Precondition;

import java.lang.ref.WeakReference;

/**
 * This class helps to manage the initialization of the AppsFlyer SDK.
 */
class AppsFlyerManager {
    /**
     * The static field holds a strong reference, so the WeakReference registered with
     * AdvertisingIdentifiers is never cleared.
     */
    public static final AppsFlyerIdentifiersListener advertisingListener;
    public static AppsFlyerLib appsFlyerLib;

    public AppsFlyerManager() {}

    /**
     * Initialize the AppsFlyer SDK. It is safe to call this method multiple times as this class
     * makes sure the SDK is initialized only once.
     *
     * @param app                         the Android Application.
     * @param defaultCustomerUserId       a default Customer User Id to be used
     * @return the AppsFlyer id.
     */
    public static String initAppsFlyer(final Application app, String defaultCustomerUserId) {
        Precondition.checkNotNull(app);

        // On later calls the defaultCustomerUserId argument is ignored.
        if (appsFlyerLib != null) {
            // Already initialized: only return the existing id.
            return appsFlyerLib.getAppsFlyerUID(app);
        }
        String appsFlyerDevKey = AppsFlyerKeyProvider.getDevKey();

        ConversionListener appsFlyerConversionListener = new ConversionListener();
        appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.init(appsFlyerDevKey, appsFlyerConversionListener, app);
        // Applied before start, so the first session respects the current advertising identifier
        // setting.
        appsFlyerLib.setDisableAdvertisingIdentifiers(AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled());
        appsFlyerLib.setCustomerUserId(defaultCustomerUserId);
        appsFlyerLib.start(app);

        WeakReference<AdvertisingIdentifiers.AdvertisingIdentifiersListener> advertisingListenerWeakReference = new WeakReference<>(advertisingListener);
        // Registered after init, so later changes to the setting reach the already initialized
        // SDK.
        AdvertisingIdentifiers.addListener(advertisingListenerWeakReference);

        return appsFlyerLib.getAppsFlyerUID(app);
    }

    static {
        advertisingListener = new AppsFlyerIdentifiersListener();
    }
}
