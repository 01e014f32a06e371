/*
 * Static facade over one process-wide ad SDK instance. init finds, by reflection, the single
 * mediation wrapper class on the classpath, creates it, and builds the instance; almost every
 * other public method then forwards to that instance's managers. The constructor installs an event
 * bridge, starts the wrapper's initialisation, and creates the consent, banner, interstitial,
 * rewarded-video, native and app-open managers in that order, because the format managers need the
 * consent manager and the lifecycle registry. Load and show calls also require the wrapper to
 * report INITIALIZED_5. Interstitial and rewarded calls work on the manager implementations'
 * fields directly.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdModule;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import prirodor.ActivityLifecycleRegistry;
import prirodor.AppOpenAdManager;
import prirodor.BannerConfig;
import prirodor.BannerManager;
import prirodor.BannerManagerHolder;
import prirodor.InterstitialConfig;
import prirodor.InterstitialManager;
import prirodor.InterstitialManagerHolder;
import prirodor.InterstitialManagerImpl;
import prirodor.PlacementMapper;
import prirodor.RewardedVideoApi;
import prirodor.RewardedVideoConfig;
import prirodor.RewardedVideoManager;
import prirodor.RewardedVideoManagerHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.ralvalor.sdk.basekit.Precondition.checkNotNull;

public class AdsKit {

    /**
     * Called each time the wrapper reports a change in initialisation status; the new status is
     * read with getInitializationStatus.
     */
    public interface InitialisationListener {
        void onChanged();
    }

    public static final String LOGCAT_TAG = "AdsKit";

    /**
     * Set once by the first init call and never cleared; ensureInitCalled guards most entry points
     * against it still being null.
     */
    @Nullable
    private static AdsKit sInstance;

    @NonNull
    private final Application application;
    @NonNull
    private final ConsentManager consentManager;
    @NonNull
    private final AdsKitWrapper adsKitWrapper;
    @NonNull
    private final BannerManager bannerManager;
    @NonNull
    private final AppOpenAdManager appOpenAdManager;
    @NonNull
    private final InterstitialManager interstitialManager;
    @NonNull
    private final NativeAdManager nativeAdsManager;
    @NonNull
    private final RewardedVideoApi rewardedVideoManager;

    /**
     * Listeners for wrapper status changes; duplicates are refused when added, and the list is
     * copied before dispatch.
     */
    @NonNull
    private final List<InitialisationListener> initialisationListeners;

    private AdsKit(
            @NonNull AdsKitWrapper adsKitWrapper,
            @NonNull AdsConfig adsConfig
    ) {
        checkNotNull(adsKitWrapper);
        checkNotNull(adsConfig);

        initialisationListeners = new ArrayList<>();

        this.application = adsConfig.getBaseConfig().getApp();
        this.adsKitWrapper = adsKitWrapper;
        // The delegate reads the manager fields when an event arrives rather than when it is
        // installed, which is why it can be installed before those fields are assigned further
        // down.
        InternalEventBridge.install(new InternalEventBridge.EventDelegate() {
            @Override
            public void reportAppOpenAdEvent(@NonNull AppOpenAdEvent event) {
                appOpenAdManager.dispatchEvent(event);
            }

            @Override
            public void reportBannerEvent(@NonNull BannerEvent event) {
                bannerManager.dispatchEvent(event);
            }

            @Override
            public void reportInterstitialEvent(@NonNull InterstitialEvent event) {
                ((InterstitialManagerImpl) interstitialManager).dispatchEvent(event);
            }

            @Override
            public void reportNativeAdEvent(@NonNull NativeAdEvent event) {
                nativeAdsManager.notifyNativeAdListeners(event);
            }

            @Override
            public void reportRewardedVideoEvent(@NonNull RewardedVideoEvent event) {
                ((RewardedVideoManager) rewardedVideoManager).dispatchEvent(event);
            }
        });
        // Throws IllegalStateException when no format config is set, so at least one format must
        // be configured before the wrapper can be initialised.
        String metaPlacement = getFirstMediationPlacement(adsConfig);
        adsKitWrapper.initialize(metaPlacement, adsConfig, new AdsKitWrapper.InitializationCallback() {
            @Override
            public void onInitializationStatusChanged() {
                // Iterates over a copy so a listener can add or remove listeners inside onChanged
                // without a ConcurrentModificationException.
                for (InitialisationListener initialisationListener : new ArrayList<>(initialisationListeners)) {
                    initialisationListener.onChanged();
                }
            }
        });

        // The returned registry is shared by the interstitial and rewarded-video managers below.
        ActivityLifecycleRegistry activityLifecycleRegistry = ActivityLifecycleRegistry.install(application);

        // ConsentModule must be initialised before provideConsentManager, and the consent manager
        // must exist before the banner, interstitial and rewarded holders, which each take it.
        ConsentModule.init(application, adsKitWrapper.getConsentWrapper());
        consentManager = ConsentModule.provideConsentManager();

        BannerManagerHolder.init(
                application,
                consentManager,
                adsKitWrapper.getBannerManagerWrapper(),
                adsConfig.getBannerConfig()
        );
        // Each holder is initialised and then read back through getInstance, so init must come
        // first.
        bannerManager = BannerManagerHolder.getInstance();

        InterstitialManagerHolder.init(
                application,
                adsKitWrapper.getInterstitialManagerWrapper(),
                activityLifecycleRegistry,
                consentManager,
                adsConfig.getInterstitialConfig()
        );
        interstitialManager = InterstitialManagerHolder.getInstance();

        RewardedVideoManagerHolder.init(
                application,
                adsKitWrapper.getRewardedVideoManagerWrapper(),
                activityLifecycleRegistry,
                consentManager,
                adsConfig.getRewardedVideoConfig()
        );
        rewardedVideoManager = RewardedVideoManagerHolder.getInstance();

        NativeAdModule.init(application, adsConfig.getNativeAdsConfig());
        nativeAdsManager = NativeAdModule.provideNativeAdsManager();

        // May be null when no app-open settings were configured; it is passed on as is.
        RewardedVideoConfig appOpenAdConfig = adsConfig.getAppOpenAdConfig();
        AppOpenAdModule.init(adsKitWrapper.getAppOpenAdManagerWrapper(), appOpenAdConfig);
        appOpenAdManager = AppOpenAdModule.provideAppOpenAdManager();
    }

    public static void addAppOpenAdListener(@NonNull AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.addListener(appOpenAdListener);
    }

    public static void addBannerListener(@NonNull BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.addListener(bannerListener);
    }

    public static void addILRDListener(@NonNull ILRDListener ilrdListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.addILRDListener(ilrdListener);
    }

    /**
     * Requires init to have run: sInstance is dereferenced without ensureInitCalled, so an earlier
     * call throws NullPointerException.
     */
    public static void addInitialisationListener(@NonNull InitialisationListener initialisationListener) {
        sInstance.addInitialisationListenerInternal(initialisationListener);
    }

    private void addInitialisationListenerInternal(@NonNull InitialisationListener initialisationListener) {
        // Adding the same listener twice is a no-op, so it is notified once per status change.
        if (initialisationListeners.contains(initialisationListener)) {
            return;
        }
        initialisationListeners.add(initialisationListener);
    }

    public static void addInterstitialListener(@NonNull InterstitialListener listener) {
        ensureInitCalled();
        sInstance.addInterstitialListenerInternal(listener);
    }

    /**
     * Adds to the implementation's listener list directly, skipping a listener that is already
     * present.
     */
    private void addInterstitialListenerInternal(@NonNull InterstitialListener listener) {
        InterstitialManagerImpl manager = (InterstitialManagerImpl) interstitialManager;
        if (!manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
    }

    public static void addNativeAdListener(@NonNull NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.addNativeAdListener(nativeAdListener);
    }

    public static void addRewardedVideoListener(@NonNull RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        RewardedVideoManager manager = (RewardedVideoManager) sInstance.rewardedVideoManager;
        // Rejects null before the containment check, so a null never enters the list.
        checkNotNull(rewardedVideoListener);
        if (!manager.listeners.contains(rewardedVideoListener)) {
            manager.listeners.add(rewardedVideoListener);
        }
    }

    public static void addUserConsentListener(@NonNull UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.consentManager.addUserConsentListener(userConsentListener);
    }

    /**
     * Returns null instead of throwing when the class is absent; getMediation relies on this to
     * probe each mediation.
     */
    @Nullable
    private static Class<?> classForNameOrNull(@NonNull String fullClassName) {
        try {
            return Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static @NonNull
    AdsKitWrapper.CustomNativeAdWrapper createCustomNativeAdWrapper(@NonNull String metaNativePlacement) {
        ensureInitCalled();
        return sInstance.adsKitWrapper.createCustomNativeAdWrapper(metaNativePlacement);
    }

    /**
     * Turns a call made before init into an IllegalStateException instead of a
     * NullPointerException on sInstance.
     */
    private static void ensureInitCalled() {
        if (sInstance == null) {
            throw new IllegalStateException("AdsKit.init never called.");
        }
    }

    /**
     * Compares the numeric value of each status, so any status at or past the target passes.
     * Example: the current status INITIALIZING_MEDIATION_4 against the target INITIALIZED_5 gives
     * 4 < 5, which throws; INITIALIZED_5 against INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 gives 5
     * ≥ 2, which passes.
     */
    private static void ensureReachInitializationStatus(
            @NonNull String errorMessageHeader,
            @NonNull InitializationStatus targetInitializationStatus
    ) {
        InitializationStatus currentInitializationStatus = getInitializationStatus();
        if (currentInitializationStatus.value < targetInitializationStatus.value) {
            throw new IllegalStateException(
                    "Wrong initializationStatus."
                            + " currentInitializationStatus: " + currentInitializationStatus + "."
                            + " initializationStatusToReach: " + targetInitializationStatus + ". "
                            + errorMessageHeader);
        }
    }

    /**
     * Returns the value, not the key, of the first entry in the map's iteration order; an empty
     * map makes iterator.next() throw NoSuchElementException.
     */
    private static String extractFirstElement(@NonNull Map<String, String> map) {
        Iterator<String> iterator = map.keySet().iterator();
        Object firstKey = iterator.next();
        return map.get(firstKey);
    }

    public static int getBannerHeightPx(Activity activity) {
        ensureInitCalled();
        return sInstance.getBannerHeightPxInternal(activity);
    }

    private int getBannerHeightPxInternal(Activity activity) {
        return bannerManager.getHeight(activity);
    }

    /**
     * Checks the formats in a fixed priority: interstitial, rewarded video, banner, then native.
     * Returns the mediation placement mapped to the first key of the first config that is set. The
     * first three are copied into a HashMap, so their "first" entry follows hash order rather than
     * the source map's order.
     */
    @Nullable
    private String getFirstMediationPlacement(@NonNull AdsConfig adsConfig) {
        InterstitialConfig interstitialConfig = adsConfig.getInterstitialConfig();
        if (interstitialConfig != null) {
            Map<String, String> metaToMediationPlacement = interstitialConfig.metaToMediationPlacement;
            return extractFirstElement(new HashMap<>(metaToMediationPlacement));
        }
        PlacementMapper rewardedVideoConfig = adsConfig.getRewardedVideoConfig();
        if (rewardedVideoConfig != null) {
            Map<String, String> metaToMediationPlacement = rewardedVideoConfig.metaToMediationPlacement;
            return extractFirstElement(new HashMap<>(metaToMediationPlacement));
        }
        BannerConfig bannerConfig = adsConfig.getBannerConfig();
        if (bannerConfig != null) {
            Map<String, String> metaToMediationPlacement = bannerConfig.metaToMediationPlacement;
            return extractFirstElement(new HashMap<>(metaToMediationPlacement));
        }
        NativeAdsConfig nativeAdsConfig = adsConfig.getNativeAdsConfig();
        if (nativeAdsConfig != null) {
            Map<String, String> metaToMediationPlacement = nativeAdsConfig.getMetaToMediationPlacement();
            return extractFirstElement(metaToMediationPlacement);
        }
        // Reached only when all four configs are null.
        throw new IllegalStateException("There is no metaPlacement in config AdsConfig which can be used.");
    }

    public static InitializationStatus getInitializationStatus() {
        ensureInitCalled();
        return sInstance.adsKitWrapper.getInitializationStatus();
    }

    /**
     * Probes every Mediation constant's wrapper class. Exactly one must be found: if none is
     * found, or a second one turns up while looping, it throws IllegalStateException. Example: if
     * both wrapper classes load, the first one found is kept in result and the second one triggers
     * the "several implementation" exception.
     */
    public static Mediation getMediation() {
        Mediation result = null;
        for (Mediation mediation : Mediation.values()) {
            Class<?> classForName = classForNameOrNull(mediation.wrapperFullClassName);
            if (classForName == null) {
                continue;
            }
            if (result != null) {
                throw new IllegalStateException("Your application cannot depends several implementation of ads-kit: Max or HMS (Huawei)");
            }
            result = mediation;
        }
        if (result != null) {
            return result;
        }
        throw new IllegalStateException("No mediation supported. Check your dependencies. You should depend on one mediation: Max or HMS (Huawei)");
    }

    /**
     * Only the first call builds the instance; later calls pass the null check on their config but
     * otherwise ignore it.
     */
    public static void init(@NonNull AdsConfig adsConfig) {
        checkNotNull(adsConfig);
        if (sInstance == null) {
            AdsKitWrapper adsKitWrapper = instantiateAdsKitWrapper();
            sInstance = new AdsKit(adsKitWrapper, adsConfig);
        }
    }

    /**
     * getMediation has already proved the class loads, so the null branch is reached only if that
     * check and this lookup disagree.
     */
    private static AdsKitWrapper instantiateAdsKitWrapper() {
        Class<?> wrapperClass = classForNameOrNull(getMediation().wrapperFullClassName);
        if (wrapperClass == null) {
            throw new IllegalStateException("Internal adsKit issue. getMediation() should have thrown");
        } else {
            return instantiateAdsKitWrapper(wrapperClass);
        }
    }

    /**
     * Needs a public no-argument constructor; any reflective failure, including an exception
     * thrown by that constructor, is wrapped in IllegalStateException.
     */
    private static AdsKitWrapper instantiateAdsKitWrapper(@NonNull Class<?> adsKitWrapperClass) {
        try {
            Constructor<?> constructor = adsKitWrapperClass.getConstructor();
            Object object = constructor.newInstance();
            return (AdsKitWrapper) object;
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isAppOpenAdReady(@NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("isAppOpenAdReady(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.appOpenAdManager.isAppOpenAdReady(metaPlacement);
    }

    public static boolean isInterstitialLoaded(@NonNull Activity activity, @NonNull String metaPlacement) {
        ensureInitCalled();
        return sInstance.isInterstitialLoadedInternal(activity, metaPlacement);
    }

    /**
     * Has no initialisation-status check, unlike loadInterstitial. Returns false when no
     * interstitial config is available, and throws IllegalStateException for a placement missing
     * from the config.
     */
    private boolean isInterstitialLoadedInternal(@NonNull Activity activity, @NonNull String metaPlacement) {
        InterstitialManagerImpl manager = (InterstitialManagerImpl) interstitialManager;
        boolean loaded;
        if (!manager.isInterstitialAvailable()) {
            loaded = false;
        } else {
            InterstitialConfig config = manager.interstitialConfig;
            if (new HashMap<>(config.metaToMediationPlacement).get(metaPlacement) == null) {
                throw new IllegalStateException("Current metaPlacement is not defined in ad config file:" + metaPlacement);
            }
            // Loaded interstitials are keyed per placement and activity instance
            String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
            loaded = manager.wrapper.isInterstitialLoaded(loadingPlacementKey);
        }
        return loaded;
    }

    public static boolean isRewardedVideoLoaded(@NonNull String metaPlacement) {
        ensureInitCalled();
        return sInstance.isRewardedVideoLoadedInternal(metaPlacement);
    }

    /**
     * Unlike the interstitial path, the placement is looked up in the mapping without copying, and
     * an unknown placement throws IllegalArgumentException.
     */
    private boolean isRewardedVideoLoadedInternal(@NonNull String metaPlacement) {
        RewardedVideoManager manager = (RewardedVideoManager) rewardedVideoManager;
        boolean loaded;
        if (!manager.isRewardedVideoAvailable()) {
            loaded = false;
        } else {
            String mediationPlacement = manager.mapping.metaToMediationPlacement.get(metaPlacement);
            if (mediationPlacement == null) {
                throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
            }
            loaded = manager.wrapper.hasRewardedVideo(mediationPlacement);
        }
        return loaded;
    }

    public static void loadAppOpenAd(@NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadAppOpenAd(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.loadAppOpenAd(metaPlacement);
    }

    public static boolean loadInterstitial(@NonNull Activity activity, @NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadInterstitial(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadInterstitialInternal(activity, metaPlacement);
    }

    /**
     * Returns true only when the wrapper starts a new load. It returns false after logging when
     * interstitials are unavailable or a load for the same key is still running, and throws for an
     * unknown placement.
     */
    private boolean loadInterstitialInternal(@NonNull Activity activity, @NonNull String metaPlacement) {
        InterstitialManagerImpl manager = (InterstitialManagerImpl) interstitialManager;
        boolean available = manager.isInterstitialAvailable();
        boolean loadStarted = false;
        if (!available) {
            Log.e("InterstitialManager",
                    "loadInterstitial failed on placement:" + metaPlacement
                            + ". Interstitial not available. Are you sure AdsKit is initialized with InterstitialConfig");
        } else {
            if (!new HashMap<>(manager.interstitialConfig.metaToMediationPlacement).containsKey(metaPlacement)) {
                throw new IllegalArgumentException("Unsupported meta placement. Found: " + metaPlacement);
            }
            String mediationPlacement = new HashMap<>(manager.interstitialConfig.metaToMediationPlacement).get(metaPlacement);
            // Example key: placement "home" in an activity whose hashCode is 4242 gives "home
            // 4242", so the same placement can load separately in two activities.
            String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
            if (manager.wrapper.loadingPlacementsContainsKey(loadingPlacementKey)) {
                Log.e("InterstitialManager",
                        "loadInterstitial failed on placement:" + metaPlacement + ". Already loading on the loadingPlacementKey:"
                                + loadingPlacementKey);
            } else {
                // The load event is dispatched before the wrapper is asked to load, and the
                // current consent status is passed along with the request.
                manager.dispatchEvent(new InterstitialEventLayerAdMediation(2000, metaPlacement,
                        getMediation().getMediationId(), mediationPlacement));
                loadStarted = manager.wrapper.loadInterstitial(activity, metaPlacement, mediationPlacement,
                        loadingPlacementKey, manager.consentManager.getStatus());
            }
        }
        return loadStarted;
    }

    public static boolean loadRewardedVideo(@NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadRewardedVideo(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadRewardedVideoInternal(metaPlacement);
    }

    private boolean loadRewardedVideoInternal(@NonNull String metaPlacement) {
        return ((RewardedVideoManager) rewardedVideoManager).loadRewardedVideo(metaPlacement);
    }

    public static void removeAppOpenAdListener(@NonNull AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.removeListener(appOpenAdListener);
    }

    public static void removeBannerListener(@NonNull BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.removeListener(bannerListener);
    }

    public static void removeILRDListener(@NonNull ILRDListener ilrdListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.removeILRDListener(ilrdListener);
    }

    /**
     * Requires init to have run: sInstance is dereferenced without ensureInitCalled.
     */
    public static void removeInitialisationListener(@NonNull InitialisationListener initialisationListener) {
        sInstance.removeInitialisationListenerInternal(initialisationListener);
    }

    private void removeInitialisationListenerInternal(@NonNull InitialisationListener initialisationListener) {
        initialisationListeners.remove(initialisationListener);
    }

    public static void removeInterstitialListener(@NonNull InterstitialListener listener) {
        ensureInitCalled();
        sInstance.removeInterstitialListenerInternal(listener);
    }

    private void removeInterstitialListenerInternal(@NonNull InterstitialListener listener) {
        InterstitialManagerImpl manager = (InterstitialManagerImpl) interstitialManager;
        manager.listeners.remove(listener);
    }

    public static void removeNativeAdListener(@NonNull NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.removeNativeAdListener(nativeAdListener);
    }

    public static void removeRewardedVideoListener(@NonNull RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        RewardedVideoManager manager = (RewardedVideoManager) sInstance.rewardedVideoManager;
        manager.listeners.remove(rewardedVideoListener);
    }

    public static void removeUserConsentListener(@NonNull UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.consentManager.removeUserConsentListener(userConsentListener);
    }

    /**
     * Requires init to have run: sInstance is dereferenced without ensureInitCalled, so an earlier
     * call throws NullPointerException.
     */
    public static void setMuted(boolean muted) {
        sInstance.setMutedInternal(muted);
    }

    private void setMutedInternal(boolean muted) {
        adsKitWrapper.setMuted(muted);
    }

    public static void showAppOpenAd(@NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showAppOpenAd(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.showAppOpenAd(metaPlacement);
    }

    /**
     * Allowed from INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 onwards. Returns false without side
     * effects when the wrapper says consent need not be asked. Otherwise it notifies the consent
     * listeners and then asks the wrapper to show the consent activity.
     */
    public static boolean showConsentActivity(@NonNull Activity activity) {
        ensureInitCalled();
        ensureReachInitializationStatus(
                "showConsentActivity() failed",
                InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        );

        boolean shouldAskUserConsent = sInstance.adsKitWrapper.shouldAskUserConsent();
        if (!shouldAskUserConsent) {
            return false;
        }

        ConsentManager consentManager = ConsentModule.provideConsentManager();
        consentManager.notifyUserConsentListeners(new UserConsentEvent(1));

        sInstance.adsKitWrapper.showConsentActivity(activity);
        return true;
    }

    public static boolean showInterstitial(@NonNull Activity activity, @NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showInterstitial(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.showInterstitialInternal(activity, metaPlacement);
    }

    /**
     * Returns false with no event when interstitials are unavailable or one is already displayed.
     * Example for the delay check: with lastShowTimestamp 10,000 ms, now 25,000 ms and
     * delayBetweenShowMs 30,000, the gap of 15,000 is too short, so only a skipped event is
     * dispatched.
     */
    private boolean showInterstitialInternal(@NonNull Activity activity, @NonNull String metaPlacement) {
        InterstitialManagerImpl manager = (InterstitialManagerImpl) interstitialManager;
        boolean available = manager.isInterstitialAvailable();
        boolean shown = false;
        if (available && !manager.interstitialDisplayed) {
            if (System.currentTimeMillis() - manager.lastShowTimestamp < manager.delayBetweenShowMs) {
                manager.dispatchEvent(InterstitialEventLayerSdkShowSkipped.forNotEnoughTimeElapsedReason(metaPlacement));
            } else {
                String mediationPlacement = new HashMap<>(manager.interstitialConfig.metaToMediationPlacement).get(metaPlacement);
                if (mediationPlacement == null) {
                    throw new IllegalStateException("Current placement is not defined in ad config file:" + metaPlacement);
                }
                String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
                // The show event is dispatched and true returned only when the wrapper reports a
                // successful show; a refusal returns false silently.
                if (manager.wrapper.showInterstitial(activity, loadingPlacementKey, mediationPlacement)) {
                    manager.dispatchEvent(new InterstitialEventLayerAdMediation(2001, metaPlacement,
                            getMediation().getMediationId(), mediationPlacement));
                    shown = true;
                }
            }
        }
        return shown;
    }

    /**
     * Requires init to have run: sInstance is dereferenced without ensureInitCalled.
     */
    public static void showMediationDebugger() {
        sInstance.showMediationDebuggerInternal();
    }

    private void showMediationDebuggerInternal() {
        adsKitWrapper.showMediationDebugger();
    }

    public static void showRewardedVideo(@NonNull String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showRewardedVideo(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.showRewardedVideoInternal(metaPlacement);
    }

    /**
     * Starts the loading activity from the Application context with the placement; it does not
     * check here whether a video is loaded.
     */
    private void showRewardedVideoInternal(@NonNull String metaPlacement) {
        LoadingRewardedVideoActivity.startActivity(application, metaPlacement);
    }

    /**
     * Uses the same minimum status as showConsentActivity, so it can be called once the wrapper
     * waits for the app's consent check.
     */
    public static void skipConsentCheckStep() {
        ensureInitCalled();
        ensureReachInitializationStatus(
                "skipConsentCheckStep() failed",
                InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        );
        sInstance.adsKitWrapper.skipConsentCheckStep();
    }

    /**
     * Order matters only through value, which ensureReachInitializationStatus compares; the
     * numbers rise in the order initialisation proceeds.
     */
    public enum InitializationStatus {

        IDLE_0(0),
        INITIALIZING_GDPR_1(1),
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2(2),
        INITIALIZING_GDPR_DISPLAYING_3(3),
        INITIALIZING_MEDIATION_4(4),
        INITIALIZED_5(5)
        ;

        final int value;

        InitializationStatus(int value) {
            this.value = value;
        }
    }

    /**
     * wrapperFullClassName is looked up by reflection to detect and create the wrapper;
     * mediationId is attached to interstitial mediation events.
     */
    public enum Mediation {
        HUAWEI("huawei", "com.ralvalor.sdk.adskit.AdsKitHuawei"),
        MAX("max", "com.ralvalor.sdk.adskit.AdsKitMax"),;

        final String mediationId;
        final String wrapperFullClassName;

        Mediation(String mediationId, String wrapperFullClassName) {
            this.mediationId = mediationId;
            this.wrapperFullClassName = wrapperFullClassName;
        }

        public String getMediationId() {
            return this.mediationId;
        }
    }
}
