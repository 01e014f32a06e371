package com.ralvalor.sdk.billingkit

import android.app.Application

import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService

/**
 * Configuration for BillingKit.
 */
class BillingConfig private constructor(
    private val baseConfig: BaseConfig,
    val isFakePurchaseActivated: Boolean,
    private val disabledProductTypes: List<TransactionProductType>
) {
    /**
     * Fixed version of this SDK, independent of the application's appVersionName.
     */
    val sdkVersionName: String
        get() = "4.03.00"

    /**
     * Application Context.
     */
    val application: Application
        get() = baseConfig.app

    /**
     * Application ID.
     */
    val appId: String
        get() = baseConfig.appId

    /**
     * Application token.
     */
    val appToken: String
        get() = baseConfig.appToken

    /**
     * Version name of your application.
     */
    val appVersionName: String
        get() = baseConfig.appVersionName

    /**
     * Defines if the application is running as development (DEBUG)
     * or production (RELEASE).
     */
    val isProductionBuild: Boolean
        get() = !baseConfig.isDebug

    /**
     * Current Installation ID.
     */
    val installationId: String
        get() = baseConfig.installationId

    val mobileService: MobileService
        get() = baseConfig.mobileService

    /**
     * Get a copy of the disabled transaction product types.
     */
    val transactionProductTypeDisabled: List<TransactionProductType>
        get() = ArrayList(disabledProductTypes)

    /**
     * Defaults are fake purchase off and no product type disabled.
     */
    class Builder {

        private var fakePurchaseActivated = false
        private val transactionProductTypeDisabled = ArrayList<TransactionProductType>()

        /**
         * Activate the fake purchase (by default it is disabled).
         *
         * @param fakePurchaseActivated True to activate it.
         */
        fun setFakePurchaseActivated(fakePurchaseActivated: Boolean): Builder {
            this.fakePurchaseActivated = fakePurchaseActivated
            return this
        }

        fun setTransactionProductTypeDisabled(types: List<TransactionProductType>): Builder {
            // Clearing first makes each call replace the list rather than append, so the last call
            // wins and an empty list leaves no type disabled.
            transactionProductTypeDisabled.clear()
            transactionProductTypeDisabled.addAll(types)
            return this
        }

        // The BaseConfig is given at build time. App values (application, ids, debug flag, mobile
        // service) are read from it on every access, not copied.
        fun build(baseConfig: BaseConfig) = BillingConfig(
            baseConfig,
            fakePurchaseActivated,
            transactionProductTypeDisabled
        )
    }
}
