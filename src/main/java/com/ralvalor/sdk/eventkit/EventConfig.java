package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;

import okhttp3.OkHttpClient;

/**
 * A Configuration object for EventKit library manager.
 */
public class EventConfig {

    public final BaseConfig baseConfig;
    public final String appVersionName;
    public final long appVersionCode;
    public final String installationId;
    public final String sdkVersionName;
    public final StoreDistribution storeDistribution;
    public final OkHttpClient okHttpClient;
    public final boolean chineseEndpointsSupported;

    /**
     * @param context        the application Context
     * @param appId          the application Id provided by the dashboard
     * @param appToken       the application Token provided by the dashboard
     * @param gcpId          the Google Cloud Platform Id
     * @param installationId the installationId of the current installation
     * @param productionMode true if this configuration should be used for production build,
     *                       false otherwise.
     * @deprecated please use {@link #EventConfig(BaseConfig, OkHttpClient, boolean)}
     */
    @Deprecated
    public EventConfig(Context context,
                       String appId,
                       String appToken,
                       String gcpId,
                       String installationId,
                       boolean productionMode) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(appId);
        Precondition.checkNotNull(appToken);
        Precondition.checkNotNull(gcpId);

        PackageInfo packageInfo = getPackageInfo2(context);
        // The context must be the Application object itself, or this cast throws
        // ClassCastException. productionMode is inverted into the debug flag.
        baseConfig = BaseConfig.create((Application) context, appId, appToken, gcpId, !productionMode);
        appVersionName = getPackageVersionName(packageInfo);
        appVersionCode = getPackageVersionCode(packageInfo);
        // installationId is not null-checked here, unlike the other arguments.
        this.installationId = installationId;
        sdkVersionName = BuildConfig.VERSION_NAME;
        storeDistribution = StoreDistribution.GOOGLE;
        // This constructor always uses Google store distribution, a new default OkHttpClient and
        // no Chinese endpoints.
        okHttpClient = new OkHttpClient();
        chineseEndpointsSupported = false;
    }

    /**
     * @param baseConfig               a {@link BaseConfig} object. Cannot be null.
     * @param okHttpClient             a {@link OkHttpClient} object. Cannot be null.
     * @param chineseEndpointsSupported Whether chinese endpoints are supported.
     */
    public EventConfig(BaseConfig baseConfig, OkHttpClient okHttpClient, boolean
            chineseEndpointsSupported) {
        Precondition.checkNotNull(baseConfig);
        Precondition.checkNotNull(okHttpClient);
        this.baseConfig = baseConfig;
        this.appVersionName = baseConfig.getAppVersionName();
        this.appVersionCode = baseConfig.getAppVersionCode();
        this.installationId = baseConfig.getInstallationId();
        this.sdkVersionName = BuildConfig.VERSION_NAME;
        this.storeDistribution = baseConfig.getStoreDistribution();
        this.okHttpClient = okHttpClient;
        this.chineseEndpointsSupported = chineseEndpointsSupported;
    }

    /**
     * Returns 0 when the package info is missing. From API 28 the long version code can also carry
     * the major version in its upper 32 bits.
     */
    public static long getPackageVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        } else {
            // This is the deprecated int field, the only one available below API 28.
            return packageInfo.versionCode;
        }
    }

    /**
     * Returns null when the package is not found. Both version getters accept null and fall back
     * to defaults.
     */
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EventConfig", "Impossible to get the package info for package name: " + context.getPackageName(), e);
        }
        return packageInfo;
    }

    public static String getPackageVersionName(PackageInfo packageInfo) {
        if (packageInfo == null) {
            // A fixed placeholder, used so the version name is never null when package info is
            // missing.
            return "invalid-version";
        } else {
            return packageInfo.versionName;
        }
    }

    public boolean areChineseEndpointsSupported() {
        return chineseEndpointsSupported;
    }

    public Application getApp() {
        return baseConfig.getApp();
    }

    public Context getAppContext() {
        // Returns the Application's base context, which is used for preferences and system
        // services.
        return baseConfig.getApp().getBaseContext();
    }

    public String getAppId() {
        return baseConfig.getAppId();
    }

    public String getAppToken() {
        return baseConfig.getAppToken();
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public BaseConfig.Country getCountry() {
        return baseConfig.getCurrentCountry();
    }

    public String getGcpId() {
        return baseConfig.getGcpId();
    }

    public String getInstallationId() {
        return installationId;
    }

    public MobileService getMobileService() {
        return baseConfig.getMobileService();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public boolean isProductionBuild() {
        // Production means that the BaseConfig is not in debug mode.
        return !baseConfig.isDebug();
    }

    /**
     * {@link Builder} used to configure and create a {@link EventConfig} object.
     */
    public static class Builder {

        public OkHttpClient okHttpClient;
        public boolean chineseEndpointsSupported = false;

        /**
         * Whether chinese endpoints are supported. False by default.
         */
        public Builder supportChineseEndpoints(boolean value) {
            chineseEndpointsSupported = value;
            return this;
        }

        public EventConfig build(BaseConfig baseConfig) {
            OkHttpClient client = okHttpClient;
            // Each build without withHttpClient creates its own new default client, so clients are
            // not shared between configs.
            if (client == null) {
                client = new OkHttpClient();
            }

            return new EventConfig(baseConfig, client, chineseEndpointsSupported);
        }

        /**
         * The method allows you to specify your own {@link OkHttpClient} client.
         *
         * @param client The http client you would like EventKit to use for network requests.
         *               Defaults to default OkHttpClient.
         */
        public Builder withHttpClient(OkHttpClient client) {
            this.okHttpClient = client;
            return this;
        }
    }
}
