package com.ralvalor.android.sdk.dynamic_screen.main

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.DynamicScreenGraph
import java.util.concurrent.TimeUnit

/**
 * Static entry point only: every member forwards to DynamicScreenGraph, so all state
 * lives in that graph, not here.
 */
class DynamicScreen private constructor() {

    /**
     * The private constructor stops Kotlin callers, and this throw also stops reflective or Java
     * construction, since any constructor call runs the init block.
     */
    init {
        throw IllegalStateException("Do not create instance of DynamicScreen. Use the class via static methods.")
    }

    companion object {

        /**
         * Add a [ErrorListener] to be notified of the [Error]s reported by the SDK.
         */
        @JvmStatic
        fun addErrorListener(errorListener: ErrorListener) {
            // The error reporter holds the listener until removeErrorListener is called with the
            // same instance.
            DynamicScreenGraph.getErrorManager().addListener(errorListener)
        }

        /**
         * [InputManager]
         */
        @JvmStatic
        fun getInputManager(): InputManager = DynamicScreenGraph.getInputManager()

        /**
         * [OnBoardingManager]
         */
        @JvmStatic
        fun getOnBoardingManager(): OnBoardingManager = DynamicScreenGraph.getOnBoardingManager()

        /**
         * [PageContainerManager]
         */
        @JvmStatic
        fun getPageContainerManager(): PageContainerManager = DynamicScreenGraph.getPageContainerManager()

        /**
         * [SurveyManager]
         */
        @JvmStatic
        fun getSurveyManager(): SurveyManager = DynamicScreenGraph.getSurveyManager()

        /**
         * [SynchronizationManager]
         */
        @JvmStatic
        fun getSynchronizationManager(): SynchronizationManager = DynamicScreenGraph.getSynchronizationManager()

        /**
         * Initialize the SDK.
         * @param baseConfig The [BaseConfig] to configure the SDK.
         * @param appCapabilities The [Capabilities][Capability] of the App among the ones supported by the SDK.
         * @param appPlacementKeyToRequirements The custom [Requirements][Requirement] of Placements defined by the developer.
         * @param accountDelegate The  [AccountDelegate].
         * @param adsRewardDelegate The  [AdsRewardDelegate].
         * @param billingDelegate The [BillingDelegate].
         * @param countryDelegate The [CountryDelegate].
         * @param mobileServicesDelegate The [MobileServicesDelegate].
         * @param userQualifier The [UserQualifier].
         * @param listener The [Listener].
         * @param imageLoader The [ImageLoader].
         * @param inAppProvider The [InAppProvider].
         * @param pageContainerCustomUi The [PageContainerCustomUi].
         */
        @JvmStatic
        fun initialize(
            baseConfig: BaseConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
            accountDelegate: AccountDelegate,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingDelegate,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: UserQualifier,
            listener: Listener,
            imageLoader: ImageLoader,
            inAppProvider: InAppProvider?,
            pageContainerCustomUi: PageContainerCustomUi
        ) {
            // InApp is an object that represent a product
            val inAppProviderNonNull: InAppProvider = inAppProvider ?: object: InAppProvider {
                // This fallback is used when inAppProvider is null. Any sku lookup throws
                // IllegalStateException rather than returning a placeholder product.
                override fun getInApp(sku: String): InApp {
                    throw IllegalStateException("Sku not supported: $sku")
                }

                // This throws before the callback is touched, so a caller relying on this fallback
                // never receives a query result.
                override  fun queryInApp(skus: List<String>, callback: InAppProvider.QueryInAppCallback) {
                    throw IllegalStateException("Can't query in apps")
                }
            }
            // The argument order here differs from this method's parameters. imageLoader comes
            // fourth, and a new empty ArrayList is passed fifth on every call. Keep this list in
            // step with the graph's initialize signature, not with the order above.
            DynamicScreenGraph.initialize(
                baseConfig,
                appCapabilities,
                appPlacementKeyToRequirements,
                imageLoader,
                ArrayList(),
                inAppProviderNonNull,
                accountDelegate,
                adsRewardDelegate,
                billingDelegate,
                countryDelegate,
                mobileServicesDelegate,
                userQualifier,
                listener,
                pageContainerCustomUi
            )
        }

        /**
         * Return __true__ if the SDK is initialized, __false__ in the other case.
         */
        @JvmStatic
        fun isInitialized(): Boolean = DynamicScreenGraph.isInitialized()

        /**
         * Remove the [ErrorListener] for Errors.
         */
        @JvmStatic
        fun removeErrorListener(errorListener: ErrorListener) {
            // This only removes a listener that was previously passed to addErrorListener.
            DynamicScreenGraph.getErrorManager().removeListener(errorListener)
        }

        /**
         * Replaces the debug manager's params as a whole rather than merging them.
         */
        @JvmStatic
        fun setDebugParams(debugParams: DebugParams) {
            DynamicScreenGraph.getDebugParamsHolder().debugParams = debugParams
        }

        @JvmStatic
        internal val MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER = TimeUnit.HOURS.toMillis(12)
    }

    /**
     * Interface to be notified whenever an Error occurs on the SDK
     */
    interface ErrorListener {

        /**
         * Called each time an [Error] occur in the SDK
         */
        fun onErrorReported(error: Error)
    }

}
