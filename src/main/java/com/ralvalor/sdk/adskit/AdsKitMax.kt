/*
 * Drives AppLovin MAX mediation for the ads kit through a state machine that runs from idle,
 * through a consent stage, to initialized, and hands out a manager for each ad format. initialize
 * stores the config and callback, builds the shared performance tracking listener, creates the
 * rewarded and app-open wrappers and then starts the AppLovin SDK. The SDK's completion callback
 * decides whether the app must resolve consent first. Banner and interstitial managers are built
 * on first request, and native wrappers are built on each call. Most accessors need initialize to
 * have run and throw otherwise.
 */
package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.Application
import android.content.Context

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.AdLoader
import com.ralvalor.sdk.adskit.internal.ad_network_interceptor.ReflectiveAdNetworkInterceptor
import com.ralvalor.sdk.adskit.internal.appopenad.MaxAppOpenAdWrapper
import com.ralvalor.sdk.adskit.internal.banner.BannerManager
import com.ralvalor.sdk.adskit.internal.interstitial.InterstitialManager
import com.ralvalor.sdk.adskit.internal.nativenad.MaxNativeAdWrapper
import com.ralvalor.sdk.adskit.internal.rewardedvideo.MaxRewardedVideoManager

import dalnonix.AdsPerformanceTrackingBuilder
import dalnonix.DefaultConsentWrapper
import dalnonix.ImpressionDataSource
import dalnonix.ImpressionDataSourceFactory
import dalnonix.MaxAdEventListener

/**
 * Manager used to handle display of Ads
 */
class AdsKitMax : AdsKitWrapper {

    /**
     * Starts at IDLE_0, the only state from which initialize does anything.
     */
    private var initializationStatus: AdsKit.InitializationStatus = AdsKit.InitializationStatus.IDLE_0
    override fun getInitializationStatus(): AdsKit.InitializationStatus = initializationStatus

    private var adsConfig: AdsConfig? = null
    /**
     * Receives onInitializationStatusChanged for every status change except the first move to
     * INITIALIZING_GDPR_1.
     */
    private var callback: AdsKitWrapper.InitializationCallback? = null
    /**
     * Built once in initialize; getAdsPerformanceTrackingManager throws while it is still null.
     */
    private var adsPerformanceTrackingManager: MaxAdEventListener? = null

    /**
     * A single interceptor instance shared by the banner, interstitial and rewarded managers.
     */
    private val adNetworkInterceptorManager: AdLoader by lazy { createAdNetworkInterceptor() }
    /**
     * Does not depend on initialize, so ILRD listeners can be added or removed before the kit is
     * set up.
     */
    private val ilrdManager: ImpressionDataSource by lazy { ImpressionDataSourceFactory().createImpressionSource() }

    /**
     * A first access before initialize throws from getAdsPerformanceTrackingManager, and Kotlin's
     * lazy does not cache that failure, so a later access after initialize still succeeds.
     */
    private val interstitialManagerWrapperInternal by lazy { createInterstitialManagerWrapper() }
    override fun getInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper =
        interstitialManagerWrapperInternal

    /**
     * Assigned only in initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appOpenAdManagerWrapperInternal: AdsKitWrapper.AppOpenAdManagerWrapper
    override fun getAppOpenAdManagerWrapper(): AdsKitWrapper.AppOpenAdManagerWrapper =
        appOpenAdManagerWrapperInternal

    private lateinit var rewardedVideoManagerWrapperInternal: AdsKitWrapper.RewardedVideoManagerWrapper
    override fun getRewardedVideoManagerWrapper(): AdsKitWrapper.RewardedVideoManagerWrapper =
        rewardedVideoManagerWrapperInternal

    private val bannerManagerWrapperInternal by lazy { createBannerManagerWrapper() }
    override fun getBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper =
        bannerManagerWrapperInternal

    private fun createBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper =
        BannerManager(
            getAdsPerformanceTrackingManager(),
            ilrdManager,
            adNetworkInterceptorManager
        )

    /**
     * Creates an interstitial manager
     */
    private fun createInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper =
        InterstitialManager(
            getAdsPerformanceTrackingManager(),
            ilrdManager,
            adNetworkInterceptorManager
        )

    private fun createRewardedVideoManagerWrapper(application: Application): AdsKitWrapper.RewardedVideoManagerWrapper
    {
        return MaxRewardedVideoManager(
            getAdsPerformanceTrackingManager(),
            application,
            ilrdManager,
            adNetworkInterceptorManager
        )
    }

    /**
     * Unlike the banner, interstitial and rewarded managers, the app-open wrapper is not given the
     * ad network interceptor.
     */
    private fun createAppOpenAdWrapper(application: Application): AdsKitWrapper.AppOpenAdManagerWrapper {
        return MaxAppOpenAdWrapper(
            getAdsPerformanceTrackingManager(),
            application,
            ilrdManager,
        )
    }

    /**
     * Every manager factory calls this guard, so requesting a manager before initialize fails with
     * a clear message.
     */
    private fun getAdsPerformanceTrackingManager(): MaxAdEventListener
    {
        return adsPerformanceTrackingManager
            ?: throw NullPointerException("adsPerformanceTrackingManager null. Call initialize first.")
    }

    override fun addILRDListener(listener: ILRDListener) {
        ilrdManager.addILRDListener(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        ilrdManager.removeILRDListener(listener)
    }

    /**
     * Maps the app's placement name to a mediation ad unit through
     * nativeAdsConfig.metaToMediationPlacement; with a map of "home" to "abc", "home" yields ad
     * unit "abc". A missing mapping throws IllegalStateException, while a null placement, a
     * missing config or a missing native config throws NullPointerException.
     */
    override fun createCustomNativeAdWrapper(placement: String?): AdsKitWrapper.CustomNativeAdWrapper {
        if (placement == null) {
            throw NullPointerException("Placement cannot be null.")
        }
        val config = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = config.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")
        val adMobPlacementId = nativeAdsConfig.metaToMediationPlacement[placement]
            ?: throw IllegalStateException("No mediation placement found for placement $placement.")
        return createCustomNativeAdWrapper(
            config.baseConfig.app,
            placement,
            adMobPlacementId
        )
    }

    /**
     * Moves to INITIALIZING_GDPR_DISPLAYING_3 and shows the AppLovin consent dialog. When the
     * dialog's completion block runs, initialization finishes with INITIALIZING_MEDIATION_4 and
     * then INITIALIZED_5. The current status is not checked first.
     */
    override fun showConsentActivity(activity: Activity) {
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3)
        val sdk = AppLovinSdk.getInstance(activity)
        sdk.userService.preloadConsentDialog()
        sdk.userService.showConsentDialog(activity) {
            notifySdkInitializationEnded()
        }
    }

    override fun setMuted(muted: Boolean) {
        val config = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val sdk = AppLovinSdk.getInstance(config.baseConfig.app)
        sdk.settings.setMuted(muted)
    }

    override fun initialize(
        mediationPlacement: String,
        adsConfig: AdsConfig,
        callback: AdsKitWrapper.InitializationCallback,
    ) {
        // Calls after the first are ignored silently, so a second config or callback never
        // replaces the first.
        if (initializationStatus != AdsKit.InitializationStatus.IDLE_0) {
            return
        }
        this.adsConfig = adsConfig
        this.callback = callback
        // Must come before the wrapper creation below, because those factories read the tracking
        // listener and would otherwise throw.
        setupAdsPerformanceTrackingManagerField(adsConfig)
        // Not reported to the callback; the first notification comes from the SDK completion or
        // from the consent flow.
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_1, notifyCallback = false)
        val app = adsConfig.baseConfig.app

        rewardedVideoManagerWrapperInternal = createRewardedVideoManagerWrapper(app)
        appOpenAdManagerWrapperInternal = createAppOpenAdWrapper(app)
        initializeMediation(app, adsConfig.baseConfig.installationId)
    }

    private fun initializeMediation(context: Context, installationId: String) {
        val sdk = AppLovinSdk.getInstance(context)
        sdk.userIdentifier = installationId
        sdk.mediationProvider = "max"


        // Runs once AppLovin finishes initializing. If consentDialogState is APPLIES and no
        // consent is stored, the status becomes 2 and shouldAskUserConsent returns true. The app
        // then calls showConsentActivity (status 3, then 4 and 5 after the dialog) or
        // skipConsentCheckStep (4 and 5). Any other combination goes straight to 4 and 5.
        sdk.initializeSdk { config ->

            if (config.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES
                && AppLovinPrivacySettings.hasUserConsent(context).not()) {
                setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2)
            }
            else {
                notifySdkInitializationEnded()
            }
        }
    }

    /**
     * Passes through INITIALIZING_MEDIATION_4 on the way, so the callback fires twice and sees
     * INITIALIZED_5 on the second call.
     */
    private fun notifySdkInitializationEnded() {
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4)
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZED_5)
    }

    /**
     * The status is replaced before the callback runs, so a callback that reads
     * getInitializationStatus sees the new value.
     */
    private fun setInitializationStatus(
        initializationStatus: AdsKit.InitializationStatus,
        notifyCallback: Boolean = true
    ) {
        val oldValue = this.initializationStatus.value
        this.initializationStatus = initializationStatus

        if (notifyCallback) {
            callback?.onInitializationStatusChanged()
        }
    }

    /**
     * True only while the app still has to resolve consent after the SDK reported that the dialog
     * applies.
     */
    override fun shouldAskUserConsent(): Boolean =
        (initializationStatus == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2)

    override fun showCreativeDebugger() {
        val config = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val sdk = AppLovinSdk.getInstance(config.baseConfig.app)
        sdk.showCreativeDebugger()
    }

    override fun showMediationDebugger() {
        val config = adsConfig ?: throw NullPointerException("Initialize adsKit first")
        val sdk = AppLovinSdk.getInstance(config.baseConfig.app)
        sdk.showMediationDebugger()
    }

    /**
     * Lets the app finish initialization without showing the consent dialog. It is valid only from
     * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 and throws IllegalStateException from any other
     * state.
     */
    override fun skipConsentCheckStep() {
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            throw IllegalStateException(
                "You must call \"skipConsentCheckStep\" only when initialization status is" +
                    " \"INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2\""
            )
        }
        notifySdkInitializationEnded()
    }

    /**
     * A single DefaultConsentWrapper per kit, created on first request and independent of
     * initialize.
     */
    private val consentWrapperInternal: AdsKitWrapper.ConsentWrapper by lazy { createConsentWrapper() }
    override fun getConsentWrapper(): AdsKitWrapper.ConsentWrapper = consentWrapperInternal
    private fun createConsentWrapper(): AdsKitWrapper.ConsentWrapper = DefaultConsentWrapper()
    /**
     * Each call builds a new wrapper that carries both the app's placement name and the resolved
     * mediation ad unit.
     */
    private fun createCustomNativeAdWrapper(
        applicationContext: Application,
        placement: String,
        adUnitId: String,
    ): AdsKitWrapper.CustomNativeAdWrapper = MaxNativeAdWrapper(
        application = applicationContext,
        adsPerformanceTrackingManager = getAdsPerformanceTrackingManager(),
        ilrdManager = ilrdManager,
        metaPlacement = placement,
        mediationPlacement = adUnitId,
    )
    private fun createAdNetworkInterceptor(): AdLoader =
        ReflectiveAdNetworkInterceptor()

    private fun setupAdsPerformanceTrackingManagerField(
        adsConfig: AdsConfig
    )
    {
        // Keeps an existing listener; the IDLE_0 check in initialize already prevents a second
        // call from reaching here.
        if(adsPerformanceTrackingManager != null)
            return

        adsPerformanceTrackingManager = AdsPerformanceTrackingBuilder(
            adsConfig = adsConfig
        ).build()
    }

}
