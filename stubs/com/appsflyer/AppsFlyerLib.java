/*
 * Stand-in for AppsFlyer's attribution SDK (com.appsflyer:af-android-sdk, not served here): only the
 * members the event kit calls. It keeps the install's AppsFlyer id and the values set on it, and
 * contacts nobody; with no campaign to attribute, a first start reports an organic install.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String PREFERENCES_NAME = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean advertisingIdentifiersDisabled;
    private String customerUserId;
    private final Map<String, Object> additionalData = new HashMap<>();
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void setDisableAdvertisingIdentifiers(boolean disabled) {
        advertisingIdentifiersDisabled = disabled;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData.putAll(data);
    }

    public void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        boolean firstLaunch = !preferences(context).contains(KEY_UID);
        getAppsFlyerUID(context);
        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", firstLaunch);
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    /** Made on the first call and kept for the install: "millis-random". */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = preferences(context);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
