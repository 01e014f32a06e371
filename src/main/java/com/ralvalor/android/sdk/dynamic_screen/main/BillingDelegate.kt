/*
 * Declares the host's billing hooks: buying an sku, offering a premium pass, and an initialization
 * state whose changes are reported to registered listeners.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

interface BillingDelegate {

    val initialization: Initialization

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BuyCompletion)

    fun handleOfferPremiumPass(completion: OfferPremiumPassCompletion)

    /**
     * Abstract class with an empty default callback, so subclasses override only what they need.
     */
    abstract class Listener {

        open fun onInitializationChanged() {
        }

    }

    enum class Initialization {
        IDLE,
        INITIALIZING,
        INITIALIZED_SUCCEEDED,
        INITIALIZED_FAILED_SERVICE_UNAVAILABLE,
        ;

        /**
         * IDLE and INITIALIZING count as not yet initialized, while both end states, success or
         * service unavailable, count as initialized.
         */
        internal fun isInitialized(): Boolean {
            return when (this) {
                IDLE, INITIALIZING -> false
                INITIALIZED_SUCCEEDED, INITIALIZED_FAILED_SERVICE_UNAVAILABLE -> true
            }
        }

    }


    interface BuyCompletion {

        fun succeeded()

        fun failed()

    }

    interface OfferPremiumPassCompletion {

        fun completed()

    }



}
