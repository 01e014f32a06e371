package com.ralvalor.sdk.eventkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import okhttp3.OkHttpClient;

/**
 * <p>
 * This class is an entry point to use the Event features of the library.
 * </p>
 * <p>
 * Initially, send it an {@link EventConfig} instance. Then it will define some main {@link
 * EventInterceptor interceptors} like the one sending the AppsFlyer's ID.
 * </p>
 * After this initial step, you may:
 * <ol>
 *     <li>Configure your {@link EventLogger} instance with the
 *         {@link #getEventLogger()} method, depending on your needs. {@link EventLogger} is the
 *         object you'll be using for your day to day event logging.
 *     </li>
 *     <li>Configure your {@link AdRevenueLogger} instance with the
 *         {@link #getAdRevenueLogger()} method, depending on your needs. {@link AdRevenueLogger} is
 *         the object you'll be using for logging ads revenues.
 *     </li>
 * </ol>
 *
 * @see EventLogger
 * @see EventConfig
 * @see EventInterceptor
 */
public class EventModule {
    public final EventConfig config;
    public final EventLogger eventLogger;
    public final AdRevenueLogger adRevenueLogger;
    public final EventSender eventSender;
    public final String appsFlyerId;
    public String vendorId;

    /**
     * @param baseConfig BaseConfig object.
     * @deprecated please use {@link EventModule#EventModule(EventConfig)}.
     */
    @Deprecated
    public EventModule(BaseConfig baseConfig) {
        this(new EventConfig.Builder().build(baseConfig));
    }

    /**
     * @param baseConfig BaseConfig object.
     * @param client     The http client you would like EventModule to use for network requests.
     *                   Defaults to default OkHttpClient.
     * @deprecated please use {@link EventModule#EventModule(EventConfig)}.
     */
    @Deprecated
    public EventModule(BaseConfig baseConfig, OkHttpClient client) {
        this(new EventConfig.Builder().withHttpClient(client).build(baseConfig));
    }

    /**
     * @param eventConfig an {@link EventConfig} object.
     */
    public EventModule(EventConfig eventConfig) {
        Precondition.checkNotNull(eventConfig);

        // The device identifier provider is resolved first, so a missing or duplicated gms or hms
        // module fails before any AppsFlyer or sender setup.
        DeviceIdentifierProvider deviceIdentifierProvider = createDeviceIdentifierProvider();

        // config must be assigned before createEventSender, which reads it for endpoints,
        // preferences and connectivity.
        config = eventConfig;
        // initAppsFlyer initializes the SDK only once, so a second module reuses the first
        // customer user id.
        appsFlyerId = AppsFlyerManager.initAppsFlyer(eventConfig.getApp(), eventConfig.getInstallationId());
        eventSender = createEventSender();
        eventLogger = new EventLogger(eventConfig.getApp(), eventSender,
                deviceIdentifierProvider);
        adRevenueLogger = new AppsFlyerAdRevenueLogger().initialize(eventConfig.getApp());

        // These run after eventSender exists, in this order. appsFlyerId and vendorId must be
        // non-null because EventInterceptorConst checks its value.
        addAppsFlyerInterceptor();
        addVendorIdInterceptor();
        addLocalIndexInterceptor();
    }

    public final void addAppsFlyerInterceptor() {
        EventInterceptorConst interceptor =
                new EventInterceptorConst("apps_flyer_id", appsFlyerId);
        eventSender.addInterceptor(interceptor);
    }

    public final void addVendorIdInterceptor() {
        // The vendor id is looked up once and cached in the field, so repeated calls reuse the
        // same value.
        if (vendorId == null) {
            vendorId = VendorIdProvider.getVendorId();
        }
        EventInterceptorConst interceptor =
                new EventInterceptorConst("vendor_id", vendorId);
        eventSender.addInterceptor(interceptor);
    }

    public final void addLocalIndexInterceptor() {
        // The local index is kept in its own preferences file, separate from the event queue file.
        SharedPreferences preferences = config.getAppContext().getSharedPreferences("mwm_eventkit_local_index_pref", Context.MODE_PRIVATE);
        LocalIndexStorage storage = new LocalIndexStorage(preferences);
        LocalIndexInterceptor interceptor = new LocalIndexInterceptor(storage);
        eventSender.addInterceptor(interceptor);
    }

    /**
     * Allows to be notified about any locally generated {@link Event}.
     */
    public void addEventInterceptor(EventInterceptor interceptor) {
        eventSender.addInterceptor(interceptor);
    }

    public final EventSender createEventSender() {
        EventEndpointProvider eventEndpointProvider = new EventEndpointProvider(config);
        SharedPreferences preferences = config.getAppContext().getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE);
        EventQueueStore eventQueueStore = new EventQueueStore(preferences);
        // The sequencer is named, and the connectivity listener receives this module while it is
        // still being constructed.
        EventExecutor eventExecutor = EventExecutor.create("event-sequencer");
        ConnectivityManager connectivityManager = (ConnectivityManager) config.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(connectivityManager);
        ConnectivityListener connectivityListener = new ConnectivityListener(this, connectivityMonitor);
        return new QueuedEventSender(eventEndpointProvider, eventQueueStore, eventExecutor,
                connectivityListener);
    }

    public final DeviceIdentifierProvider createDeviceIdentifierProvider() {
        DeviceIdentifierProvider idProvider = null;
        // The classes are loaded by name, so only the gms or hms artifact actually on the
        // classpath supplies the provider.
        try {
            idProvider = (DeviceIdentifierProvider) Class.forName("com.ralvalor.sdk.eventkit.gms.GmsDeviceIdentifierProvider").newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // idProvider was not found.
        }
        DeviceIdentifierProvider hmsIdProvider = null;
        try {
            hmsIdProvider = (DeviceIdentifierProvider) Class.forName("com.ralvalor.sdk.eventkit.hms.HmsDeviceIdentifierProvider").newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // hmsIdProvider was not found.
        }

        // Exactly one of the two providers must be available.
        if (((idProvider == null) && (hmsIdProvider == null)) || ((idProvider != null) && (hmsIdProvider != null))) {
            // Throws both when neither provider class exists and when both do.
            throw new IllegalStateException("Your application should depends on eventkit-hms or eventkit-gms and not both at the same time.");
        } else {
            idProvider = idProvider != null ? idProvider : hmsIdProvider;
        }
        return idProvider;
    }

    /**
     * @return current {@link AdRevenueLogger} manager.
     */
    public AdRevenueLogger getAdRevenueLogger() {
        return adRevenueLogger;
    }

    /**
     * @return the current {@link EventLogger} instance instantiated in this manager.
     */
    public EventLogger getEventLogger() {
        return eventLogger;
    }
}
