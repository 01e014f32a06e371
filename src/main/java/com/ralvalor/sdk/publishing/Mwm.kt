package com.ralvalor.sdk.publishing

import android.app.Activity
import android.view.ViewGroup
import zalleto.PublishingSdk

/**
 * Stateless facade: each call looks up its manager on PublishingSdk.serviceLocator again, so
 * nothing is cached here and all state lives in those managers.
 */
class Mwm {
    companion object {
        /**
         * Get the installation ID used by the SDK
         *
         * @return installationId the Mwm installation id
         */
        @JvmStatic
        fun getInstallationId(): String {
            // Read from the account info on every call, not stored here.
            return PublishingSdk.serviceLocator.accountManager.getAccountInfo().installationId
        }

        /**
         * Get the initialization status of the SDK
         *
         * @return [InitializationStatus] the current initialization status of the SDK
         */
        @JvmStatic
        fun getInitializationStatus(): InitializationStatus {
            // Queried at each call, so the value can change after
            // Listener.onInitializationStatusChanged.
            return PublishingSdk.serviceLocator.initializationManager.getInitializationStatus()
        }

        /**
         * Initialize the SDK
         *
         * @param configuration the configuration
         */
        @Suppress("EmptyFunctionBlock")
        @JvmStatic
        fun initialize(configuration: Configuration) {
            PublishingSdk.serviceLocator.initialize(configuration)
        }

        /**
         * Check if the On-Boarding is completed
         *
         * @return true if completed, otherwise false
         */
        @JvmStatic
        fun isOnBoardingCompleted(): Boolean {
            return PublishingSdk.serviceLocator.dynamicScreenManager.isOnBoardingComplete()
        }

        /**
         * Send an event
         *
         * @param reportKind The event name
         * @param reportContent content of the event
         */
        @JvmStatic
        fun sendEvent(reportKind: String, reportContent: String) {
            PublishingSdk.serviceLocator.eventManager.sendEvent(reportKind, reportContent)
        }

        /**
         * Set the Firebase installation id on your third parties
         *
         * @param firebaseInstallationId Firebase Installation id
         */
        @JvmStatic
        fun setFirebaseInstallationId(firebaseInstallationId: String) {
            PublishingSdk.serviceLocator.eventManager.setFirebaseInstallationId(firebaseInstallationId)
        }

        /**
         * Check if the user is premium or not
         *
         * @return true if is premium, otherwise false
         */
        @JvmStatic
        fun isPremium(): Boolean {
            return PublishingSdk.serviceLocator.billingManager.isPremium()
        }

        /**
         * Restore purchases, once done notification will be through [Listener].onRestorePurchasesCompleted()
         */
        @JvmStatic
        fun restorePurchases() {
            PublishingSdk.serviceLocator.billingManager.refreshPurchases()
        }

        /**
         * Ask GDPR consent if it can be asked
         * @link [Mwm.isGdprConsentReadyToBeAsked]
         *
         * @param activity activity needed to asked for the GDPR consent
         */
        @JvmStatic
        fun askForGdprConsent(activity: Activity) {
            PublishingSdk.serviceLocator.adsManager.showConsentForm(activity)
        }

        /**
         * Check if we have the approval to ask for the GDPR consent on that session
         *
         * @return true if GDPR consent is ready the be asked
         */
        @JvmStatic
        fun isGdprConsentReadyToBeAsked(): Boolean {
            return PublishingSdk.serviceLocator.adsManager.isWaitingForGdprConsent()
        }

        /**
         * Load an interstitial ad
         *
         * @param activity the activity that will display the ad
         */
        @JvmStatic
        fun loadAdInterstitial(activity: Activity) {
            PublishingSdk.serviceLocator.adsManager.loadInterstitialAd(activity)
        }

        /**
         * Show interstitial ad
         *
         * @param activity activity that will show the ad
         * @return true if showing an ad false if not
         */
        @JvmStatic
        fun showAdInterstitial(activity: Activity): Boolean {
            return PublishingSdk.serviceLocator.adsManager.showInterstitialIfReady(activity)
        }

        /**
         * Show interstitial ad
         *
         * @param activity activity that will show the ad
         * @param onInterstitialDismissed callback called when the interstitial is dismissed
         */
        @JvmStatic
        fun showAdInterstitial(
            activity: Activity,
            onInterstitialDismissed: (Boolean) -> Unit
        ) {
            // Unlike the overload above, this returns nothing. The Boolean result reaches only
            // onInterstitialDismissed.
            PublishingSdk.serviceLocator.adsManager
                .showInterstitialAd(activity, onInterstitialDismissed)
        }

        /**
         * Load rewarded video
         *
         * @return true if attempting to load the rewarded video
         */
        @JvmStatic
        fun loadRewardedVideo(): Boolean {
            return PublishingSdk.serviceLocator.adsManager.requestRewardedVideo()
        }

        /**
         * Load rewarded video
         *
         * @param onLoaded called when the rewarded ad is loaded
         */
        @JvmStatic
        fun loadRewardedVideo(onLoaded: (Boolean) -> Unit) {
            // Unlike the overload above, this returns nothing. The Boolean result reaches only
            // onLoaded.
            PublishingSdk.serviceLocator.adsManager
                .loadRewardedVideo(onLoaded)
        }

        /**
         * Show the rewarded video
         *
         * @param onCompleted is called with the result of rewarding the user
         */
        @JvmStatic
        fun showRewardedVideo(onCompleted: (Boolean) -> Unit) {
            PublishingSdk.serviceLocator.adsManager.showRewardedVideoAd(onCompleted)
        }

        /**
         * Pre-load an app-open ad
         */
        @JvmStatic
        fun loadAppOpenAd() {
            PublishingSdk.serviceLocator.adsManager.loadAppOpenAd()
        }

        /**
         * Show an app-open ad if one is available
         */

        @JvmStatic
        fun showAppOpenAd() {
            // Has no return value. Callers that need to know beforehand should check
            // isAppOpenAdAvailable.
            PublishingSdk.serviceLocator.adsManager.showAppOpenAd()
        }

        /**
         * Tells if an ad is available or not
         */
        @JvmStatic
        fun isAppOpenAdAvailable(): Boolean =
            PublishingSdk.serviceLocator.adsManager.isAppOpenAdAvailable()

        /**
         * Bind a native ad
         *
         * @param mwmNativeAdBinder We will preload a native ad and bind it with the binder. Then you will raise event from [Listener.onNativeAdLoaded] if the native ad is correctly bound
         * @param view parent view element we want to integrate the ad
         */
        @JvmStatic
        fun loadNativeAd(mwmNativeAdBinder: MwmNativeAdBinder, view: ViewGroup) {
            // The same ViewGroup identifies the slot later. Listener.onNativeAdLoaded and
            // onNativeAdLoadFailed receive a ViewGroup, and destroyNativeAd takes one.
            PublishingSdk.serviceLocator.adsManager.loadNativeAd(mwmNativeAdBinder, view)
        }

        /**
         * Destroy a native ad
         *
         * @param view parent view element we want to integrate the ad
         */
        @JvmStatic
        fun destroyNativeAd(view: ViewGroup) {
            PublishingSdk.serviceLocator.adsManager.destroyNativeAd(view)
        }

        /**
         * Start a dynamic screen without watching the result.
         *
         * @param activity The activity that will display the dynamic screen.
         * @param placement Identifier of the dynamic screen
         */
        @JvmStatic
        fun startDynamicScreen(activity: Activity, placement: String) {
            PublishingSdk.serviceLocator.dynamicScreenManager
                .startDynamicScreen(activity, placement)
        }

        /**
         * Add a Listener to the Mwm SDK
         *
         * @param listener The listener you want to add to your list of listeners in the Mwm SDK
         */
        @JvmStatic
        fun addListener(listener: Listener) {
            // Listeners are registered on the initialization manager, not the ads or billing
            // managers. Pair each add with removeListener so the SDK does not keep holding the
            // listener.
            PublishingSdk.serviceLocator.initializationManager.addListener(listener)
        }

        /**
         * Remove the specific Listener from the Mwm SDK
         *
         * @param listener The listener you want to remove from your list of listeners in the Mwm SDK
         */
        @JvmStatic
        fun removeListener(listener: Listener) {
            // Must receive the same instance that was passed to addListener.
            PublishingSdk.serviceLocator.initializationManager.removeListener(listener)
        }

        /**
         * Passes null as the callback. The resolved variation then reaches callers only through
         * Listener.onAbTestResolved or a later getResolvedAbTestVariation.
         */
        @JvmStatic
        fun resolveAbtest(key: String, defaultVariation: String) {
            PublishingSdk.serviceLocator.abTestManager
                .resolveAbTest(key, defaultVariation, null)
        }

        /**
         * Same resolution as the overload above, but the resolved variation is also handed to
         * resolvedVariation.
         */
        @JvmStatic
        fun resolveAbtest(
            key: String,
            defaultVariation: String,
            resolvedVariation: (String) -> Unit
        ) {
            PublishingSdk.serviceLocator.abTestManager
                .resolveAbTest(key, defaultVariation, resolvedVariation)
        }

        /**
         * Reads the stored result for key. When that result is local and still "control",
         * defaultVariation is returned instead. For example, with defaultVariation "B", a local
         * "control" gives "B", while a remote "control" gives "control".
         */
        @JvmStatic
        fun getResolvedAbTestVariation(
            key: String,
            defaultVariation: String
        ): String {
            val test = PublishingSdk.serviceLocator.abTestManager.getResolvedAbTest(key)
            // A local test still on "control" falls back to the provided variation
            return if ("control" == test.variation && test.isLocal) {
                defaultVariation
            } else {
                // Any variation other than a local "control" is returned as is, including a remote
                // "control".
                test.variation
            }
        }
    }
}
