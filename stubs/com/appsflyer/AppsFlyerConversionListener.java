/*
 * Stand-in for AppsFlyer's install attribution callback (com.appsflyer:af-android-sdk, not served
 * here): the members the event kit implements.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);
}
