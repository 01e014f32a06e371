/*
 * Connects the app's publishing layer to the dynamic-screen SDK. initialize() stores the
 * Configuration, builds the delegates, the capability set and the per-placement requirements, and
 * passes them to DynamicScreen.initialize. It then sets optional debug screens, registers two SDK
 * listeners and starts synchronization. Those two listeners forward sync-status and onboarding
 * changes to the PublishingListener list kept by addListener and removeListener; when that list
 * empties they are detached, and the next addListener after initialize reattaches them.
 * startDynamicScreen, getStatus and isOnBoardingComplete read SDK state, so initialize() must run
 * first.
 */
package zalleto

import android.app.Activity
import android.content.Context
import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.Dummy
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.Error
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.ListenerHelper
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule
import com.ralvalor.sdk.appkits.authentication.ProviderAuthenticator
import com.ralvalor.sdk.appkits.helper.dynamicscreen.AuthenticationTypeHelper
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.publishing.Configuration

/**
 * baseConfigManager is read twice in initialize(), once for the SDK and once for the image loader.
 * context is passed on to the account delegate and to the in-app provider.
 */
internal class DynamicScreenPublisher(
    private val baseConfigManager: BaseConfigProvider,
    private val context: Context
) : PublishingController {

    /**
     * Set only in initialize(). Calling startDynamicScreen() before initialize() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configuration: Configuration
    /**
     * Ordered and duplicate-free, because addListener skips a listener that is already present.
     * Both SDK callbacks iterate it in insertion order.
     */
    private val listeners = mutableListOf<PublishingListener>()
    /**
     * Built once at construction, so the same instances that initialize() and addListener add are
     * the ones removeListener later removes.
     */
    private val synchronizationListener = createSynchronizationListener()
    private val onBoardingListener = createOnBoardingListener()
    /**
     * Tracks whether the two SDK listeners are attached, so addListener does not attach them a
     * second time.
     */
    private var sdkListenersRegistered = false

    /**
     * The order matters: the field is assigned first, the SDK is initialized, debug params and
     * listeners are set, and synchronization starts last.
     */
    override fun initialize(
        configuration: Configuration,
        accountManager: AccountManager2,
        billingManager: BillingManager2,
        eventManager: EventManager
    ) {
        // Besides this method, the field is read by startDynamicScreen and checked with
        // isInitialized in addListener.
        this.configuration = configuration
        val countryDelegate = createCountryDelegate()
        val mobileServicesDelegate = createMobileServicesDelegate()
        // Define a listener for Dynamic placements
        val listenerDispatcher = ListenerHelper.Dispatcher()
        // The one listener built from the event logger is wrapped in a dispatcher, and the
        // dispatcher is what the SDK receives.
        val listener: Listener = DynamicScreenHelper.createListener(eventManager.getEventLogger())
        listenerDispatcher.addListener(listener)

        DynamicScreen.initialize(
            baseConfig = baseConfigManager.getBaseConfig(),
            appCapabilities = getCapabilities(configuration),
            appPlacementKeyToRequirements = createRequirementsMap(configuration),
            accountDelegate = createAccountDelegate2(accountManager, eventManager.getEventLogger()),
            adsRewardDelegate = Dummy.adsRewardDelegate,
            billingDelegate = createBillingDelegate2(billingManager, accountManager),
            countryDelegate = countryDelegate,
            mobileServicesDelegate = mobileServicesDelegate,
            userQualifier = createUserQualifier2(accountManager, billingManager),
            listener = listenerDispatcher,
            imageLoader = GlideImageLoaderModule(baseConfigManager.getBaseConfig()).createGlideImageLoader(),
            inAppProvider = DynamicScreenHelper.createInAppProvider(context, billingManager.billingManager),
            pageContainerCustomUi = PageContainerCustomUi.Builder().build(),
        )

        // Every argument is fixed except the debug screen, which is built only when the configured
        // layout list is non-empty. An empty list passes null.
        DynamicScreen.setDebugParams(
            DebugParams.create(
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                if (configuration.dynamicScreenDebugLayoutRes.isNotEmpty()) createSwipeWipeDebugScreen(configuration.dynamicScreenDebugLayoutRes) else null,
                DebugParams.TemplateMode.DISABLED
            )
        )

        DynamicScreen.addErrorListener(LoggingErrorListener())
        // Both listeners are attached before startSynchronization() below, so the first status
        // change already reaches any PublishingListener added earlier.
        DynamicScreen.getSynchronizationManager().addListener(synchronizationListener)
        DynamicScreen.getOnBoardingManager().addListener(onBoardingListener)
        sdkListenersRegistered = true

        // Runs only after the SDK is initialized and the listeners are attached.
        DynamicScreen.getSynchronizationManager().startSynchronization()
    }

    /**
     * Always reports OTHER, whatever the device has.
     */
    class DefaultMobileServicesDelegate : MobileServicesDelegate {

        override fun getMobileServices(): MobileServicesDelegate.MobileServices {
            return MobileServicesDelegate.MobileServices.OTHER
        }
    }

    private fun createCountryDelegate(): CountryDelegate {
        return DefaultCountryDelegate()
    }

    private fun createMobileServicesDelegate(): MobileServicesDelegate {
        return DefaultMobileServicesDelegate()
    }

    /**
     * Always reports OTHER as the country.
     */
    class DefaultCountryDelegate : CountryDelegate {

        override val country: CountryDelegate.Country
            get() = CountryDelegate.Country.OTHER

    }

    private fun createUserQualifier2(
        accountManager: AccountManager2,
        billingManager: BillingManager2
    ): UserQualifier {
        // The premium check is passed as a lambda, so accountManager.isPremium() is called each
        // time the qualifier invokes it rather than once here.
        return DynamicScreenHelper.createUserQualifier(
            accountManager.getAccount(), billingManager.billingManager,
            { isAccountPremium(accountManager) })
    }

    private fun isAccountPremium(accountManager: AccountManager2) = accountManager.isPremium()

    fun createBillingDelegate2(billingManager: BillingManager2, accountManager: AccountManager2): BillingDelegate {
        // The premium-pass offer and purchase results are accepted but ignored.
        return DynamicScreenHelper.createBillingDelegate(billingManager.billingManager, accountManager.getAccount(), ::doNothing, ::onPurchaseResult)
    }

    // Purchase results are not handled here
    private fun onPurchaseResult(productId: String, success: Boolean) {
    }

    private fun doNothing() {
    }

    /**
     * Maps three authentication types to provider authenticators. Only the first of them is also
     * given the account. Attempts and results go to the debug log only.
     */
    fun createAccountDelegate2(accountManager: AccountManager2, eventLogger: EventLogger): AccountDelegate {
        return DynamicScreenHelper.createAccountDelegate(context, accountManager.getAccount(),
            mapOf(
                AuthenticationTypeHelper.APPLE to ProviderAuthenticator("apple", accountManager.getAccount()),
                AuthenticationTypeHelper.FACEBOOK to ProviderAuthenticator("facebook"),
                AuthenticationTypeHelper.GOOGLE to ProviderAuthenticator("google")
            ), eventLogger,
            object : DynamicScreenHelper.AuthenticationEvents {
                // Writes messages such as "<action> attempt with <provider>" and "<action> with
                // <provider>: failed" under the same log tag as the error listener.
                override fun trackAttempt(action: DynamicScreenHelper.AuthenticationEvents.TrackedAction, provider: DynamicScreenHelper.AuthenticationEvents.TrackedProvider) {
                    Log.d("DS Implementation", "$action attempt with $provider")
                }

                override fun trackResult(action: DynamicScreenHelper.AuthenticationEvents.TrackedAction, provider: DynamicScreenHelper.AuthenticationEvents.TrackedProvider, success: Boolean) {
                    Log.d("DS Implementation", "$action with $provider: ${if (success) "succeeded" else "failed"}")
                }
            }
        )
    }

    /**
     * Builds one entry per configured placement key. A key with no configured requirements maps to
     * an empty set. For example, placements A and B where only A lists r1 give {A: {converted r1},
     * B: {}}.
     */
    private fun createRequirementsMap(
        configuration: Configuration
    ): Map<String, Set<Requirement>> {
        val noRequirements = emptySet<Requirement>()
        // associate keeps the last entry when two placements share a key. Converted requirements
        // that are equal collapse in the set.
        return configuration.dynamicScreenPlacements.associate {
            it.key to (configuration.dynamicScreenPlacementToRequirements[it.key] ?: emptySet())
                .map { requirement -> requirement.convertToDynamicScreen() }
                .toSet()
                .plus(noRequirements)
        }
    }

    /**
     * Converts each configured capability and always adds AndroidApplicationCapability(1), so the
     * result has at least one element. Duplicates collapse because the result is a set.
     */
    private fun getCapabilities(configuration: Configuration): Set<Capability> {
        val publisherCapabilities = configuration.dynamicScreenCapabilities.map { it.convert() }
        val defaultCapabilities = AndroidApplicationCapability(1)
        return (publisherCapabilities.toSet() + defaultCapabilities).toSet()
    }

    // Debug screen built from local layouts, with one store and one onboarding container
    fun createCitrusDebugScreen(layoutRes: List<Int>): DebugParams.DebugScreen {
        // Reads layoutRes indices 0, 1, 2 and 4, so the list must hold at least five entries or
        // indexing throws.
        val storeContainer = DebugParams.DebugPageContainer.SinglePageContainer(
            "debug_android_citrus_sample_store",
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("gms.premium.ft.p0d.r.ply.04999", "vip_yearly"),
            DebugParams.DebugPageContainer.Page(layoutRes[0], setOf("action_buy"))
        )
        // The two single pages come first. Then come two page lists and a false flag, followed by
        // orientation, product ids and the action set. Index 0 also appears here as a buy page.
        val onboardingContainer = DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer(
            "debug_android_citrus_sample_onboarding",
            DebugParams.DebugPageContainer.Page(layoutRes[1]),
            DebugParams.DebugPageContainer.Page(layoutRes[4]),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutRes[1]),
                DebugParams.DebugPageContainer.Page(layoutRes[1])
            ),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutRes[2]),
                DebugParams.DebugPageContainer.Page(layoutRes[0], setOf("action_buy"))
            ),
            false,
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("gms.premium.ft.p0d.r.ply.04999", "vip_yearly"),
            setOf("action_buy")
        )
        // Each key points to a graph whose container id is taken from the container built above.
        // This is how the graphs link to the containers passed in the list.
        val navigationGraphs = mapOf(
            "CITR#anywhere#store" to DebugParams.DebugNavigationGraph(
                "debug_android_citrus_sample_store",
                storeContainer.pageContainerUuid, emptyMap()
            ),
            "CITR#app_launch#onboarding" to DebugParams.DebugNavigationGraph(
                "debug_android_citrus_sample_onboarding",
                onboardingContainer.pageContainerUuid, emptyMap()
            )
        )
        return DebugParams.DebugScreen(navigationGraphs, listOf(storeContainer, onboardingContainer))
    }

    /**
     * Reads indices 0 through 11, so layoutRes needs at least twelve entries. Index 10 is used
     * both as a single page and inside the first page list.
     */
    fun createFeedPreviewDebugScreen(layoutRes: List<Int>): DebugParams.DebugScreen {
        val storeContainer = DebugParams.DebugPageContainer.SinglePageContainer(
            "debug_android_feedpreview_placeholder_store",
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("gms.premium.ft.p3d.r.p1y.04999", "gms.premium.ft.p0d.r.p1w.00599"),
            DebugParams.DebugPageContainer.Page(layoutRes[11], setOf("action_buy"))
        )
        // Same shape as the other onboarding container. Here the two page lists each hold five
        // pages.
        val onboardingContainer = DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer(
            "debug_android_feedpreview_placeholder_onboarding",
            DebugParams.DebugPageContainer.Page(layoutRes[10]),
            DebugParams.DebugPageContainer.Page(layoutRes[9]),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutRes[0]),
                DebugParams.DebugPageContainer.Page(layoutRes[1]),
                DebugParams.DebugPageContainer.Page(layoutRes[2]),
                DebugParams.DebugPageContainer.Page(layoutRes[3]),
                DebugParams.DebugPageContainer.Page(layoutRes[10])
            ),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutRes[4]),
                DebugParams.DebugPageContainer.Page(layoutRes[5]),
                DebugParams.DebugPageContainer.Page(layoutRes[6]),
                DebugParams.DebugPageContainer.Page(layoutRes[7]),
                DebugParams.DebugPageContainer.Page(layoutRes[8])
            ),
            false,
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("gms.premium.ft.p3d.r.p1y.04999", "gms.premium.ft.p0d.r.p1w.00599"),
            setOf("action_buy")
        )
        // The onboarding graph id differs from the onboarding container's name. The graph is
        // linked to its container through pageContainerUuid.
        val navigationGraphs = mapOf(
            "FEDPW#anywhere#store" to DebugParams.DebugNavigationGraph(
                "debug_android_feedpreview_placeholder_store",
                storeContainer.pageContainerUuid, emptyMap()
            ),
            "FEDPW#app_launch#onboarding" to DebugParams.DebugNavigationGraph(
                "debug_android_feedpreview_placeholder_onboarding_video",
                onboardingContainer.pageContainerUuid, emptyMap()
            )
        )
        return DebugParams.DebugScreen(navigationGraphs, listOf(storeContainer, onboardingContainer))
    }

    /**
     * The variant that initialize() uses. It reads only layoutRes[0], so a one-element list is
     * enough.
     */
    fun createSwipeWipeDebugScreen(layoutRes: List<Int>): DebugParams.DebugScreen {
        val storeContainer = DebugParams.DebugPageContainer.SinglePageContainer(
            "debug_android_swipewipe_placeholder_store",
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("gms.premium.ft.p3d.r.p1y.04999", "gms.premium.p0d.r.p1w.00499"),
            DebugParams.DebugPageContainer.Page(layoutRes[0], setOf("action_buy"))
        )
        // One graph and one store container, with no onboarding entry.
        val navigationGraphs = mapOf(
            "SWP#anywhere#store" to DebugParams.DebugNavigationGraph(
                "debug_android_swipewipe_placeholder_store",
                storeContainer.pageContainerUuid, emptyMap()
            )
        )
        return DebugParams.DebugScreen(navigationGraphs, listOf(storeContainer))
    }

    private fun createSynchronizationListener(): SynchronizationManager.Listener {
        return object : SynchronizationManager.Listener {

            /**
             * Forwards every SDK sync-status change, with no filtering. Listeners then read the
             * new state through getStatus().
             */
            override fun onStatusChanged() {
                for (listener in listeners) {
                    listener.onInitializationStatusChanged()
                }
            }
        }
    }

    private fun createOnBoardingListener(): OnBoardingManager.Listener {
        return object : OnBoardingManager.Listener {

            /**
             * Acts only when the SDK reports onboarding as complete. Listeners are notified first,
             * and the completion is marked afterwards.
             */
            override fun onChanged() {
                if (DynamicScreen.getOnBoardingManager().isOnBoardingComplete() == true) {
                    for (listener in listeners) {
                        listener.onInitializationStatusChanged()
                    }
                    // Called on every onChanged() that sees completion, after all listeners have
                    // run.
                    DynamicScreen.getOnBoardingManager().markOnBoardingComplete()
                }
            }
        }
    }

    /**
     * Scans every configured placement, so a key matching none does nothing and a key matching
     * several starts each one. Onboarding placements close with FINISH_AFFINITY, all others with
     * FINISH.
     */
    override fun startDynamicScreen(activity: Activity, placementKey: String) {
        configuration.dynamicScreenPlacements.forEach { dynamicScreenPlacement ->
            if (dynamicScreenPlacement.key == placementKey) {
                DynamicScreen.getPageContainerManager().startPlacement(
                    activity = activity,
                    placementKey = placementKey,
                    closeActionBehaviour = if (dynamicScreenPlacement.onboarding) PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY else PageContainerManager.CloseActionBehaviour.FINISH
                )
            }
        }
    }

    /**
     * The when covers all three sync statuses with no else branch. SYNCHRONIZING is reported as
     * INITIALIZING, and SYNCHRONIZED as INITIALIZED.
     */
    override fun getStatus(): DCStatus {
        return when (DynamicScreen.getSynchronizationManager().getStatus()) {
            SynchronizationManager.Status.IDLE -> DCStatus.IDLE
            SynchronizationManager.Status.SYNCHRONIZING -> DCStatus.INITIALIZING
            SynchronizationManager.Status.SYNCHRONIZED -> DCStatus.INITIALIZED
        }
    }

    /**
     * Passes the SDK's value straight through. It needs DynamicScreen to be initialized.
     */
    override fun isOnBoardingComplete(): Boolean {
        return DynamicScreen.getOnBoardingManager().isOnBoardingComplete()
    }

    /**
     * Adding the same listener twice keeps a single entry. A listener added before initialize() is
     * kept and starts getting callbacks once initialize() attaches the SDK listeners.
     */
    override fun addListener(listener: PublishingListener) {
        if (listener !in listeners) {
            listeners.add(listener)
        }
        // Reattaches the SDK listeners after removeListener emptied the list, but only once
        // initialize() has set the configuration. Before that the SDK is not initialized.
        if (!sdkListenersRegistered && this::configuration.isInitialized) {
            DynamicScreen.getSynchronizationManager().addListener(synchronizationListener)
            DynamicScreen.getOnBoardingManager().addListener(onBoardingListener)
            sdkListenersRegistered = true
        }
    }

    /**
     * Removing a listener that is not present still runs the empty-list check below.
     */
    override fun removeListener(listener: PublishingListener) {
        listeners.remove(listener)
        // Once no PublishingListener remains, both SDK listeners are detached and the flag is
        // cleared, so the next addListener attaches them again.
        if (listeners.isEmpty()) {
            DynamicScreen.getSynchronizationManager().removeListener(synchronizationListener)
            DynamicScreen.getOnBoardingManager().removeListener(onBoardingListener)
            sdkListenersRegistered = false
        }
    }

    /**
     * Sends each SDK-reported error message to the error log under the "DS Implementation" tag.
     * initialize() registers it.
     */
    private class LoggingErrorListener : DynamicScreen.ErrorListener {

        override fun onErrorReported(error: Error) {
            Log.e("DS Implementation",  error.message)
        }
    }
}
