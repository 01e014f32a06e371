/*
 * Holds the settings every kit is built from, and works out per-installation and per-app values on
 * demand. A BaseConfig is made only through the two create factories, which both go through the
 * private constructor; the shorter one fixes Google's mobile services and the Google store. Beyond
 * the stored fields, it reads the installation id from the app's shared preferences and creates it
 * once. It reads the version from the package manager on each call, and the country from the
 * default locale.
 */
package com.ralvalor.sdk.basekit;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.Context;

import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;

import java.util.Locale;
import java.util.UUID;

/**
 * The values every kit is configured with: the application, the app's ids on the platform, the
 * installation id and the app's version, the device's mobile services and the store.
 */
public final class BaseConfig {

    /**
     * The country the device's default locale points to, as getCurrentCountry reports it.
     */
    public enum Country {
        CHINA,
        OTHER
    }

    /**
     * Changing this file name or the key below would make existing installations create a new
     * installation id, because the stored one would no longer be found.
     */
    private static final String PREFERENCES_NAME = "mwm_basekit";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    private final Application app;
    private final String gcpId;
    private final String appId;
    private final String appToken;
    private final MobileService mobileService;
    private final StoreDistribution storeDistribution;
    private final boolean debug;

    private BaseConfig(Application app, String gcpId, String appId, String appToken,
                       MobileService mobileService, StoreDistribution storeDistribution, boolean debug) {
        // Only the application is checked; the ids and the enums may be null and are returned as
        // given.
        Precondition.checkNotNull(app);
        this.app = app;
        this.gcpId = gcpId;
        this.appId = appId;
        this.appToken = appToken;
        this.mobileService = mobileService;
        this.storeDistribution = storeDistribution;
        this.debug = debug;
    }

    /**
     * A configuration for the Google Play services and store.
     */
    public static BaseConfig create(Application app, String appId, String appToken, String gcpId, boolean debug) {
        // The parameter order here is appId, appToken, gcpId, while the other create takes gcpId
        // first; each argument is passed to its matching constructor slot.
        return new BaseConfig(app, gcpId, appId, appToken, MobileService.GMS, StoreDistribution.GOOGLE, debug);
    }

    public static BaseConfig create(Application app, String gcpId, String appId, String appToken,
                                    MobileService mobileService, StoreDistribution storeDistribution, boolean debug) {
        return new BaseConfig(app, gcpId, appId, appToken, mobileService, storeDistribution, debug);
    }

    public Application getApp() {
        return app;
    }

    public String getGcpId() {
        return gcpId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppToken() {
        return appToken;
    }

    public MobileService getMobileService() {
        return mobileService;
    }

    public StoreDistribution getStoreDistribution() {
        return storeDistribution;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Made on the first call and kept in the app's preferences, so it stays the same for the
     * installation.
     */
    public synchronized String getInstallationId() {
        // The method is synchronized on this object, so two threads making the first call cannot
        // each create and store a different id.
        SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Null means no id has been stored yet.
        String installationId = preferences.getString(KEY_INSTALLATION_ID, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call reads this id back.
            preferences.edit().putString(KEY_INSTALLATION_ID, installationId).apply();
        }
        return installationId;
    }

    public String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public Country getCurrentCountry() {
        // Only the region of the default locale is compared: zh_CN gives CHINA, while zh_TW, en_US
        // or a locale with no region give OTHER.
        return "CN".equals(Locale.getDefault().getCountry()) ? Country.CHINA : Country.OTHER;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra details; the lookup is repeated on every version call.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the app's own package becomes an unchecked IllegalStateException, with
            // the lookup error kept as its cause.
            throw new IllegalStateException("No package info for " + app.getPackageName(), e);
        }
    }
}
