/*
 * Wraps the AdsKit SDK behind AdsService, using the single key "max_mediation" for every ad
 * format, with placements and timeouts taken from the bundle config read at construction.
 * initialize stores the app open countdown settings, starts AdsKit and registers long-lived SDK
 * listeners that pass events on to every registered AdsListener. Per-call operations, such as
 * loading or showing a rewarded video or showing an interstitial, attach a one-shot SDK listener
 * that reports to a callback and then unregisters itself. App open display is gated by
 * AppOpenAdCountdown, and showAppOpenAd records each display time in the preferences the countdown
 * reads. Native ads are tracked per container view so that destroyNativeAd can detach and destroy
 * them.
 */
package zalleto

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.ralvalor.sdk.adskit.AdsConfig
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.IDLE_0
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.INITIALIZED_5
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.INITIALIZING_GDPR_1
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.MwmNativeAdBinder
import java.util.concurrent.TimeUnit

/**
 * sharedPreferences is written only for the last app open display time. AdsManagerFactory passes
 * the same instance that the countdown reads, which is what makes the display timeout take effect.
 */
internal class AdsManager(
    private val appOpenAdCountdownManager: AppOpenAdCountdown,
    private val baseConfigManager: BaseConfigProvider,
    private val bundleManager: BundleManager,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
) : AdsService {

    /**
     * Created on first use and bound to the main looper. The one-shot rewarded video listeners
     * post their removal through it, so they unregister after their callback has returned rather
     * than during it.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Receivers of the SDK events forwarded by the long-lived listeners. addListener keeps each
     * receiver at most once, so each is notified once per event.
     */
    private val listeners = arrayListOf<AdsListener>()
    private val rewardedVideoListeners = arrayListOf<RewardedVideoListener>()
    private var appOpenAdLoading = false
    /**
     * Read once when the manager is built. Placements, timeouts and countdown settings all come
     * from this snapshot.
     */
    private val bundleConfig: AdsBundle = bundleManager.getBundleConfig()

    /**
     * Both maps are keyed by the container view passed to loadNativeAd and are filled together. A
     * view present in one is present in the other until destroyNativeAd removes it.
     */
    private val nativeAdWrappers= mutableMapOf<ViewGroup, CustomNativeAdWrapper>()
    private val nativeAdListeners = mutableMapOf<ViewGroup, CustomNativeAdWrapper.Listener>()

    /**
     * Countdown settings are saved before AdsKit.init, and the SDK listeners are registered right
     * after it.
     */
    override fun initialize(configuration: Configuration, eventManager: EventManager) {
        val baseConfig = baseConfigManager.getBaseConfig()
        // Only the first call stamps the init time, so the app open init delay counts from the
        // first initialize call.
        appOpenAdCountdownManager.saveCountdownConfig(bundleConfig.adsAppOpenAdDaysBeforeStart, bundleConfig.adsAppOpenAdTimeoutSeconds)
        AdsKit.init(buildAdsConfig(baseConfig))
        AdsKit.addAppOpenAdListener(newAppOpenAdListener())
        AdsKit.addInterstitialListener { handleInterstitialEvent(it) }
        registerInitialisationListener()
        AdsHelper.attachAdsListeners(context, eventManager.getEventLogger())
    }

    /**
     * Reads the SDK status afresh on each call and maps it through mapInitializationStatus.
     */
    override fun getStatus(): AdsStatus {
        return mapInitializationStatus()
    }

    /**
     * Creates a fresh wrapper per call and stores it under the view. The listener reports load
     * results to every AdsListener together with that same view, so callers can tell which
     * container finished.
     */
    override fun loadNativeAd(mwmBinder: MwmNativeAdBinder, view: ViewGroup) {
        val adsKitWrapper = AdsKit.createCustomNativeAdWrapper("max_mediation")
        val nativeAdViewBinder = buildNativeAdBinder(mwmBinder)
        val listener = newNativeAdListener(view)
        adsKitWrapper.setListener(listener)
        adsKitWrapper.loadNativeAd(view, nativeAdViewBinder)

        nativeAdWrappers[view] = adsKitWrapper
        nativeAdListeners[view] = listener
    }

    /**
     * Unknown views are ignored. For a tracked view, the listener is detached before the wrapper
     * is destroyed, and both map entries are dropped. The exception covers a wrapper without a
     * listener, which loadNativeAd never leaves behind.
     */
    override fun destroyNativeAd(view: ViewGroup) {
        if(!nativeAdWrappers.containsKey(view)) {
            return
        }

        val listener = nativeAdListeners.remove(view)
            ?: throw IllegalStateException("No listener attached to this view. Are you passing a native ad ?")
        nativeAdWrappers[view]?.removeListener(listener)
        nativeAdWrappers.remove(view)?.destroyNativeAd()
    }

    override fun isRewardedVideoReady(): Boolean {
        return AdsKit.isRewardedVideoLoaded("max_mediation")
    }

    /**
     * Status 2001 passes true and 2002 passes false, and either one schedules removal of the
     * listener; other statuses leave it waiting. The listener is registered before the load
     * starts, so an early result still reaches it.
     */
    override fun loadRewardedVideo(onVideoLoaded: (Boolean) -> Unit) {
        val eventListener = object : RewardedVideoListener {
            override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
                when (event.status) {
                    2001 -> {
                        onVideoLoaded(true)
                        mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
                    }
                    2002 -> {
                        onVideoLoaded(false)
                        mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
                    }
                    else -> {}
                }
            }
        }
        AdsKit.addRewardedVideoListener(eventListener)
        AdsKit.loadRewardedVideo("max_mediation")
    }

    override fun addListener(listener: AdsListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: AdsListener) {
        listeners.remove(listener)
        rewardedVideoListeners.clear()
    }

    override fun loadInterstitialAd(activity: Activity) {
        AdsKit.loadInterstitial(activity, "max_mediation")
    }

    override fun showInterstitialIfReady(activity: Activity)
            = AdsKit.showInterstitial(activity, "max_mediation")

    /**
     * True when showAppOpenAd would display an ad now: both delays have passed and one is loaded.
     */
    override fun isAppOpenAdAvailable(): Boolean {
        return appOpenAdCountdownManager.isInitDelayPassed() &&
            appOpenAdCountdownManager.isDisplayTimeoutPassed() &&
            AdsKit.isAppOpenAdReady("max_mediation")
    }

    override fun isInitDelayPassed(): Boolean {
        return appOpenAdCountdownManager.isInitDelayPassed()
    }

    /**
     * True only in the state where AdsKit waits for the app to show the consent form, which is the
     * one state showConsentForm accepts.
     */
    override fun isWaitingForGdprConsent() = AdsKit.getInitializationStatus() == INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2

    /**
     * Throws IllegalStateException in every other initialization state, so callers check
     * isWaitingForGdprConsent first.
     */
    override fun showConsentForm(activity: Activity) {
        if (AdsKit.getInitializationStatus() != INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            throw IllegalStateException("AdsManager not ready, please use isGdprConsentReadyToBeAsked().")
        }
        AdsKit.showConsentActivity(activity)
    }

    /**
     * Starts a rewarded video load without a callback and returns AdsKit's own result.
     * loadRewardedVideo is the variant that reports when the load finishes.
     */
    override fun requestRewardedVideo(): Boolean {
        return AdsKit.loadRewardedVideo("max_mediation")
    }

    /**
     * The flag is cleared only when the app open listener receives status 1002 or 2002, so further
     * loads are refused until then.
     */
    override fun loadAppOpenAd() {
        if (!appOpenAdLoading) {
            AdsKit.loadAppOpenAd("max_mediation")
            appOpenAdLoading = true
        } else {
            Log.w(LOG_TAG, "An App Open ad is already loading.")
        }
    }

    /**
     * Both countdown gates must pass before anything happens. When the ad is not ready, a load is
     * requested directly from AdsKit, without going through loadAppOpenAd and its appOpenAdLoading
     * flag, and nothing is shown on this call.
     */
    override fun showAppOpenAd() {
        if (appOpenAdCountdownManager.isInitDelayPassed() && appOpenAdCountdownManager.isDisplayTimeoutPassed()) {
            if (!AdsKit.isAppOpenAdReady("max_mediation")) {
                Log.w(LOG_TAG, "App Open Ad not ready yet, returning")
                AdsKit.loadAppOpenAd("max_mediation")
                return
            }
            AdsKit.showAppOpenAd("max_mediation")
            // Stamping the display time in milliseconds restarts the display timeout.
            // SharedPrefsAppOpenCountdown reads this key from the same preferences and divides it
            // by 1000.
            sharedPreferences.edit().putLong(AppOpenAdCountdown.KEY_LAST_DISPLAY_TIME, System.currentTimeMillis()).apply()
        } else {
            Log.d(LOG_TAG, "Condition not met for displaying AppOpenAd, returning")
        }
    }

    /**
     * Status 1002 completes with true and 1001 with false, and each schedules removal of the
     * listener. A new listener object is built on every call, so each show reports to its own
     * callback.
     */
    override fun showRewardedVideoAd(onCompleted: (Boolean) -> Unit) {
        val rewardedVideoListener = object : RewardedVideoListener {
            override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
                when (event.status) {
                    1001 -> {
                        onCompleted(false)
                        mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
                    }
                    1002 -> {
                        onCompleted(true)
                        mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
                    }
                }
            }
        }

        if (!rewardedVideoListeners.contains(rewardedVideoListener)) {
            AdsKit.addRewardedVideoListener(rewardedVideoListener)
        }
        AdsKit.showRewardedVideo("max_mediation")
    }

    /**
     * The per-call listener completes with true on dismissal and false on a network error, then
     * unregisters. A dismissal also reaches the long-lived listener from initialize, so
     * AdsListener.onInterstitialDismissed fires as well.
     */
    override fun showInterstitialAd(activity: Activity, onInterstitialCompleted: (Boolean) -> Unit) {
        val eventListener = object : InterstitialListener {
            override fun onInterstitialEventReceived(interstitialEvent: InterstitialEvent) {
                when (interstitialEvent.status) {
                    InterstitialEvent.AD_SDK_DISMISSED -> {
                        onInterstitialCompleted(true)
                        AdsKit.removeInterstitialListener(this)
                    }
                    InterstitialEvent.AD_NETWORK_ERROR -> {
                        onInterstitialCompleted(false)
                        AdsKit.removeInterstitialListener(this)
                    }
                    else -> {} // Ignore other values
                }
            }
        }

        AdsKit.addInterstitialListener(eventListener)
        AdsKit.showInterstitial(activity, "max_mediation")
    }

    /**
     * Registered once in initialize. Of all interstitial events, only dismissals are forwarded to
     * the AdsListeners.
     */
    private fun handleInterstitialEvent(interstitialEvent: InterstitialEvent) {
        if (interstitialEvent.status == InterstitialEvent.AD_SDK_DISMISSED) {
            listeners.forEach { it.onInterstitialDismissed() }
        }
    }

    /**
     * Long-lived listener from initialize that turns app open SDK events into AdsListener calls.
     * Shown and dismissed events leave appOpenAdLoading untouched, and statuses not listed are
     * ignored.
     */
    private fun newAppOpenAdListener(): AppOpenAdListener {
        return AppOpenAdListener { appOpenAd ->
            when (appOpenAd.status) {
                AppOpenAdEvent.AD_SDK_LOADED -> {
                    // This status and 2002 reset appOpenAdLoading.
                    appOpenAdLoading = false
                    listeners.forEach { it.onAppOpenAdLoaded() }
                }
                AppOpenAdEvent.AD_SDK_SHOWN -> listeners.forEach { it.onAppOpenAdShown() }
                AppOpenAdEvent.AD_SDK_DISMISSED -> listeners.forEach { it.onAppOpenAdDismissed() }
                AppOpenAdEvent.AD_MEDIATION_LOAD_FAIL -> {
                    appOpenAdLoading = false
                    listeners.forEach { it.onAppOpenAdFail("AppOpenAdMediation failed") }
                }
            }
        }
    }

    /**
     * Each callback from AdsKit's initialization listener becomes onStatusChanged for every
     * AdsListener, which can then read the new state through getStatus.
     */
    private fun registerInitialisationListener() {
        AdsKit.addInitialisationListener { notifyStatusChanged() }
    }

    private fun notifyStatusChanged() {
        listeners.forEach { it.onStatusChanged() }
    }

    /**
     * The returned listener captures adView. Expiry and clicks are ignored, so only load success
     * or failure reaches the AdsListeners.
     */
    private fun newNativeAdListener(adView: ViewGroup): CustomNativeAdWrapper.Listener {
        val listener = object : CustomNativeAdWrapper.Listener {
            override fun onNativeAdLoaded(metaPlacement: String) {
                listeners.forEach {
                    it.onNativeAdLoaded(adView)
                }
            }

            override fun onNativeAdLoadFailed() {
                listeners.forEach {
                    it.onNativeAdLoadFailed(adView)
                }
            }

            override fun onNativeAdExpired() {
            }

            override fun onNativeAdClicked() {
            }

        }
        return listener
    }

    /**
     * Collapses the four consent and mediation steps into INITIALIZING. The when expression covers
     * all six statuses, so it needs no else branch.
     */
    private fun mapInitializationStatus() = when (AdsKit.getInitializationStatus()) {
        IDLE_0 -> AdsStatus.NOT_INITIALIZED
        INITIALIZED_5 -> AdsStatus.INITIALIZED

        INITIALIZING_GDPR_1,
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
        INITIALIZING_GDPR_DISPLAYING_3,
        INITIALIZING_MEDIATION_4 -> AdsStatus.INITIALIZING
    }

    /**
     * Each format gets a single placement under "max_mediation", taken from bundleConfig. The bundle
     * gives the interstitial delay and the rewarded video timeout in milliseconds, the config takes
     * seconds.
     */
    private fun buildAdsConfig(baseConfig: BaseConfig) = AdsConfig.Builder()
        .setBannerConfig(getBannerPlacements())
        .setInterstitialConfig(
            TimeUnit.MILLISECONDS.toSeconds(bundleConfig.adsInterstitialMinDelayBetweenTwoInterstitialTimeoutMs.toLong()).toInt(),
            getInterstitialPlacements()
        )
        .setNativeAdsConfig(getNativePlacements())
        .setRewardedVideoConfig(
            TimeUnit.MILLISECONDS.toSeconds(bundleConfig.adsRewardedVideoTimeoutMs.toLong()).toInt(),
            getRewardedPlacements()
        )
        .setAppOpenAdConfig(bundleConfig.adsAppOpenAdTimeoutSeconds, 10, getAppOpenAdPlacements())
        .build(baseConfig)

    /**
     * Copies each view from the publishing binder into the AdsKit binder, passing nativeLayout to
     * build.
     */
    private fun buildNativeAdBinder(mwmBinder: MwmNativeAdBinder) = CustomNativeAdViewBinder.Builder()
        .setTitleTextView(mwmBinder.titleTextView)
        .setBodyTextView(mwmBinder.bodyTextView)
        .setIconImageView(mwmBinder.iconImageView)
        .setAdvertiserTextView(mwmBinder.advertiserTextView)
        .setMediaContentView(mwmBinder.mediaContentView)
        .setCallToActionView(mwmBinder.callToActionView)
        .setOptionsContentView(mwmBinder.optionsContentView)
        .setStarRatingContentView(mwmBinder.starRatingContentView)
        .build(mwmBinder.nativeLayout)

    /**
     * Each placement helper maps the single "max_mediation" key to the bundle's placement for its
     * format.
     */
    private fun getAppOpenAdPlacements(): Map<String, String> {
        return mapOf("max_mediation" to bundleConfig.adsAppOpenAdMediationPlacement)
    }

    private fun getBannerPlacements(): Map<String, String> {
        return mapOf("max_mediation" to bundleConfig.adsBannerMediationPlacement)
    }

    private fun getInterstitialPlacements(): Map<String, String> {
        return mapOf("max_mediation" to bundleConfig.adsInterstitialMediationPlacement)
    }

    private fun getNativePlacements(): Map<String, String> {
        return mapOf("max_mediation" to bundleConfig.adsNativeMediationPlacement)
    }

    private fun getRewardedPlacements(): Map<String, String> {
        return mapOf("max_mediation" to bundleConfig.adsRewardedVideoMediationPlacement)
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 2000
        const val LOG_TAG = "MwmAdsManager"
        /**
         * Name of the preferences file that AdsManagerFactory opens and shares between AdsManager
         * and SharedPrefsAppOpenCountdown.
         */
        const val PREFS_FILE_NAME = "mwm_publishing_ads_key"
    }
}
