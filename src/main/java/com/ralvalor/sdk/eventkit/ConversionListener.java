/*
 * Receives AppsFlyer's conversion results and only writes them to the debug log under the EventKit
 * tag; nothing is stored or passed on.
 */
package com.ralvalor.sdk.eventkit;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

/**
 * Receives AppsFlyer's install attribution; the SDK only logs it.
 */
class ConversionListener implements AppsFlyerConversionListener {
    public static final String TAG = "EventKit";

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Log.d(TAG, "AppsFlyer conversion data: " + conversionData);
    }

    @Override
    public void onConversionDataFail(String error) {
        Log.d(TAG, "AppsFlyer conversion data failed: " + error);
    }
}
