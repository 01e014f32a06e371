/*
 * Coordinates start-up of the publishing modules and relays their callbacks to registered
 * publishing listeners. configure wires the managers in dependency order: the event manager is
 * initialized before billing and ads receive it, and the account manager receives billing before
 * the dynamic screen manager takes both. Each module gets a private adapter listener that forwards
 * its events to every entry in the shared listeners list. getInitializationStatus combines the
 * billing, ads, account and dynamic screen statuses into one value, which it remembers between
 * calls.
 */
package zalleto

import android.util.Log
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm

class InitializationManager(
    private val abTestManager: AbTestManager,
    private val accountManager: AccountManager2,
    private val adsManager: AdsService,
    private val billingManager: BillingManager2,
    private val dynamicScreenManager: PublishingController,
    private val eventManager: EventManager,
    private val sessionManager: Initializer
) : PublishingApi {
    /**
     * These adapters read the listeners list only when an event fires, not when they are created,
     * so they see listeners registered after construction.
     */
    private val abTestListener = createAbTestListener()
    private val accountListener = createAccountListener()
    private val adsListener = createAdsListener()
    private val billingListener = createBillingListener()
    private val dynamicScreenListener = createDynamicScreenListener()
    private val eventListener = createEventListener()
    private val listeners = mutableListOf<Listener>()

    /**
     * Stays IDLE until getInitializationStatus sees a module INITIALIZING or all four INITIALIZED,
     * and is never reset after that.
     */
    private var initializationStatus = InitializationStatus.IDLE

    /**
     * Meant to run once; calling it again would register each adapter a second time and re-run
     * every initialize call.
     */
    override fun configure(configuration: Configuration) {
        sessionManager.initialize()

        abTestManager.setVariations(configuration.variations)
        abTestManager.addListener(abTestListener)

        // The event manager must be initialized here because billing, ads and the dynamic screen
        // manager are each handed it below.
        eventManager.initialize()
        eventManager.addListener(eventListener)

        billingManager.initialize(eventManager)
        billingManager.addListener(billingListener)

        adsManager.initialize(configuration, eventManager)
        adsManager.addListener(adsListener)

        // Billing is attached before the dynamic screen manager is initialized with this account
        // manager.
        accountManager.setBillingManager(billingManager)
        accountManager.addListener(accountListener)

        dynamicScreenManager.initialize(configuration, accountManager, billingManager, eventManager)
        dynamicScreenManager.addListener(dynamicScreenListener)
    }

    /**
     * Only billing, ads, account and dynamic screen statuses are consulted; the A/B test and event
     * managers are not.
     */
    override fun getInitializationStatus(): InitializationStatus {
        val billingStatus = billingManager.status
        val adsStatus = adsManager.status
        val accountStatus = accountManager.status
        val dynamicScreenStatus = dynamicScreenManager.status

        // All four INITIALIZED yields INITIALIZED. Otherwise any INITIALIZING yields INITIALIZING,
        // e.g. billing INITIALIZED and ads INITIALIZING gives INITIALIZING. If neither branch
        // matches, such as one module in a state other than these two, the previously stored value
        // is returned unchanged.
        if (billingStatus == BillingStatus.INITIALIZED
            && adsStatus == AdsStatus.INITIALIZED
            && accountStatus == AccountStatus.INITIALIZED
            && dynamicScreenStatus == DCStatus.INITIALIZED
        ) {
            initializationStatus = InitializationStatus.INITIALIZED
        } else if (billingStatus == BillingStatus.INITIALIZING
            || adsStatus == AdsStatus.INITIALIZING
            || accountStatus == AccountStatus.INITIALIZING
            || dynamicScreenStatus == DCStatus.INITIALIZING
        ) {
            initializationStatus = InitializationStatus.INITIALIZING
        }
        Log.d(
            TAG, "MWM Publishing modules initialization status:\n" +
                    "Billing : $billingStatus\n" +
                    "Ads     : $adsStatus\n" +
                    "Account : $accountStatus \n" +
                    "DS      : $dynamicScreenStatus"
        )
        Log.d(TAG, "User is Premium : ${Mwm.isPremium()}")
        return initializationStatus
    }

    /**
     * Duplicates are ignored, so each listener receives each event once.
     */
    override fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun createAbTestListener(): AbTestListener {
        return object : AbTestListener {
            override fun onVariationResolved(key: String, variation: String) {
                for (listener in listeners) {
                    listener.onAbTestResolved(key, variation)
                }
            }
        }
    }

    private fun createAccountListener(): AccountListener {
        return object : AccountListener {
            override fun onInitializationStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()
                }
            }

            override fun onPremiumChanged() {
                for (listener in listeners) {
                    listener.onPremiumChanged()
                }
            }
        }
    }

    private fun createAdsListener(): AdsListener {
        return object : AdsListener {
            override fun onStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()
                }

                // After the generic status change, listeners are also told that GDPR consent can
                // be asked when the ads SDK reports it is waiting for the app to check.
                if (
                    AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
                ) {
                    for (listener in listeners) {
                        listener.onGdprConsentReadyTobeAsked()
                    }
                }
            }

            override fun onAppOpenAdFail(errorMessage: String) {
                for (listener in listeners) {
                    listener.onAppOpenAdFail(errorMessage)
                }
            }

            override fun onAppOpenAdDismissed() {
                for (listener in listeners) {
                    listener.onAppOpenAdDismissed()
                }
            }

            override fun onAppOpenAdLoaded() {
                for (listener in listeners) {
                    listener.onAppOpenAdLoaded()
                }
            }

            override fun onAppOpenAdShown() {
                for (listener in listeners) {
                    listener.onAppOpenAdShown()
                }
            }

            override fun onInterstitialDismissed() {
                for (listener in listeners) {
                    listener.onInterstitialDismissed()
                }
            }

            override fun onNativeAdLoaded(adView: ViewGroup) {
                for (listener in listeners) {
                    listener.onNativeAdLoaded(adView)
                }
            }

            override fun onNativeAdLoadFailed(adView: ViewGroup) {
                for (listener in listeners) {
                    listener.onNativeAdLoadFailed(adView)
                }
            }
        }
    }

    private fun createBillingListener(): BillingListener {
        return object : BillingListener {
            override fun onInitializationStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()
                }
            }

            /**
             * Purchase updates are not forwarded to publishing listeners.
             */
            override fun onPurchasesUpdated() { }

            override fun onRestorePurchasesCompleted() {
                for (listener in listeners) {
                    listener.onRestorePurchasesCompleted()
                }
            }
        }
    }

    private fun createDynamicScreenListener(): PublishingListener {
        return object : PublishingListener {

            /**
             * Onboarding completion is checked for each listener on every dynamic screen status
             * change, so onOnboardingCompleted can fire repeatedly once onboarding is complete.
             */
            override fun onInitializationStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()

                    if (DynamicScreen.getOnBoardingManager().isOnBoardingComplete()) {
                        listener.onOnboardingCompleted()
                    }
                }
            }
        }
    }

    private fun createEventListener(): EventListener {
        return object : EventListener {
            override fun onInitializationStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()
                }
            }
        }
    }

    companion object {
        const val TAG = "InitializationManager"
    }
}
