package com.ralvalor.sdk.publishing

import android.view.ViewGroup

/**
 * Listener for the Mwm SDK, use this object to track some events and/or data (SDK initialization, purchases, ads...)
 *
 * Remember to include and remove your implementation of this interface to the Mwm SDK from the [Mwm.addListener] and [Mwm.removeListener]
 */
abstract class Listener {

    /**
     * Called when the initialization status has changed
     */
    @Suppress("EmptyFunctionBlock")
    open fun onInitializationStatusChanged() {
    }

    /**
     * Called when the onboarding has completed
     */
    @Suppress("EmptyFunctionBlock")
    open fun onOnboardingCompleted() {
    }

    /**
     * Called when an interstitial has been dismissed
     */
    @Suppress("EmptyFunctionBlock")
    open fun onInterstitialDismissed() {
    }

    /**
     * Called when a app-open ad has successfully been loaded
     */
    @Suppress("EmptyFunctionBlock")
    open fun onAppOpenAdLoaded() {
    }

    /**
     * Called when a app-open ad has been shown
     */
    @Suppress("EmptyFunctionBlock")
    open fun onAppOpenAdShown() {
    }

    /**
     * Called when a app-open ad has been failed to load
     */
    @Suppress("EmptyFunctionBlock")
    open fun onAppOpenAdFail(errorMessage: String) {
    }

    /**
     * Called when a app-open ad has been dismissed
     */
    @Suppress("EmptyFunctionBlock")
    open fun onAppOpenAdDismissed() {
    }

    /**
     * Called when restoring purchases has complete
     */
    @Suppress("EmptyFunctionBlock")
    open fun onRestorePurchasesCompleted() {
    }

    /**
     * Called when the premium state changes
     */
    @Suppress("EmptyFunctionBlock")
    open fun onPremiumChanged() {
    }

    /**
     * Called when a native ad has successfully been loaded
     *
     * @param view parent view element we want to integrate the ad
     */
    @Suppress("EmptyFunctionBlock")
    open fun onNativeAdLoaded(view: ViewGroup) {
    }

    /**
     * Called when the GDPR consent is ready to be asked to the user
     */
    @Suppress("EmptyFunctionBlock")
    open fun onGdprConsentReadyTobeAsked() {
    }

    /**
     * Called when a native ad has failed to load
     *
     * @param view parent view element we want to integrate the ad
     */
    @Suppress("EmptyFunctionBlock")
    open fun onNativeAdLoadFailed(view: ViewGroup) {
    }

    /**
     * Called once a new variation is assigned for an AbTest
     *
     * @param key Key of the resolved AbTest
     * @param variation Variation assigned to [key]
     */
    @Suppress("EmptyFunctionBlock")
    open fun onAbTestResolved(key: String, variation: String) {
    }
}
