/*
 * Supplies do-nothing implementations of the SDK's provider and delegate interfaces, each exposed
 * as a static so Java callers can reach them. Every action that takes a completion calls its
 * success or completed callback at once, inside the same call, so billing, account and ad reward
 * flows finish without any external service. Listener registration stores nothing, so registered
 * listeners are never notified. billingDelegate is the only mutable member and can be replaced at
 * runtime.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

object Dummy {
    @JvmStatic
    val inAppProvider: InAppProvider = object : InAppProvider {
        // The callback is never invoked, so a caller waiting on query results gets no answer.
        override fun queryInApp(skus: List<String>, callback: InAppProvider.QueryInAppCallback) {
            // Nothing
        }

        // Any SKU yields a new weekly subscription that echoes the SKU, with fixed currency and
        // price.
        override fun getInApp(sku: String): InApp =
            SubscriptionInApp(sku, "USD", 99.99f, "99.99DUM", 3, SubscriptionInApp.Period.WEEKLY, "week")
    }


    @JvmStatic
    var billingDelegate: BillingDelegate = object : BillingDelegate {
        // Callers see billing as already initialized and need not wait for setup.
        override val initialization = BillingDelegate.Initialization.INITIALIZED_SUCCEEDED

        override fun removeListener(listener: BillingDelegate.Listener) {
        }

        // Succeeds for any sku and either consumeDirectly value, with no purchase step.
        override fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BillingDelegate.BuyCompletion) {
            completion.succeeded()
        }

        override fun addListener(listener: BillingDelegate.Listener) {
        }

        override fun handleOfferPremiumPass(completion: BillingDelegate.OfferPremiumPassCompletion) {
            completion.completed()
        }
    }

    @JvmStatic
    val listener: Listener = object : ListenerHelper.AbstractListener() {}

    @JvmStatic
    val accountDelegate: AccountDelegate = object : AccountDelegate {
        // Each login, register and password reset succeeds whatever credentials or authentication
        // type are given.
        override fun handleLogin(activity: Activity, authenticationType: AuthenticationType, loginCompletion: AccountDelegate.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun handleForgetPassword(activity: Activity, email: String?, forgetPasswordCompletion: AccountDelegate.ForgetPasswordCompletion) {
            forgetPasswordCompletion.succeeded()
        }

        override fun handleRegister(activity: Activity, authenticationType: AuthenticationType, termsAccepted: Boolean, registerCompletion: AccountDelegate.RegisterCompletion) {
            registerCompletion.succeeded()
        }

        override fun handleRegister(activity: Activity, email: String, password: String?, termsAccepted: Boolean, registerCompletion: AccountDelegate.RegisterCompletion) {
            registerCompletion.succeeded()
        }

        override fun handleLogin(activity: Activity, email: String, password: String, loginCompletion: AccountDelegate.LoginCompletion) {
            loginCompletion.succeeded()
        }
    }

    @JvmStatic
    val userQualifier: UserQualifier = object : UserQualifier {
        override val isAccountRegistered: Boolean
            get() = false
        override val isAccountValidated: Boolean
            get() = false
        // Reports premium although the account is neither registered nor validated.
        override val isPremium: Boolean
            get() = true

        override fun removeListener(listener: UserQualifier.Listener) {
        }

        override fun addListener(listener: UserQualifier.Listener) {
        }

        // True for any list, including an empty one.
        override fun containsSubscriptionEligibleToFreeTrial(skus: List<String>) = true
    }

    @JvmStatic
    val adsRewardDelegate: AdsRewardDelegate = object : AdsRewardDelegate {
        override fun handleAdsReward(completion: AdsRewardDelegate.Completion) {
            completion.succeeded()
        }
    }
}
