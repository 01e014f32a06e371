/*
 * Acts as a process-wide registry. initialize stores the app's config and delegates a single time.
 * Each getter then either returns a stored value or, on its first call, builds its component,
 * mostly through a factory object. Lazy components reach each other through these same getters, so
 * building one can build others, and those that read baseConfig or getContext need initialize to
 * have run. initialize itself builds the placement request queue and the navigation flow manager
 * at once rather than waiting for a caller.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * The SDK's service locator: holds what the app gave to [DynamicScreen.initialize] and builds each
 * component from its factory on first use, once for the process.
 */
internal object DynamicScreenGraph {

    /**
     * Never set back to false, so initialize can run only once per process.
     */
    private var initialized = false

    /**
     * Each lateinit field is assigned only in initialize; reading one earlier through its getter
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var baseConfig: BaseConfig
    private lateinit var appCapabilities: Set<Capability>
    /**
     * The requirements the app declares for each placement key, passed unchanged into the manifest
     * factory.
     */
    private lateinit var appPlacementKeyToRequirements: Map<String, Set<Requirement>>
    private lateinit var imageLoader: ImageLoader
    private lateinit var inAppProvider: InAppProvider
    private lateinit var accountDelegate: AccountDelegate
    private lateinit var adsRewardDelegate: AdsRewardDelegate
    private lateinit var billingDelegate: BillingDelegate
    private lateinit var countryDelegate: CountryDelegate
    private lateinit var mobileServicesDelegate: MobileServicesDelegate
    private lateinit var userQualifier: UserQualifier
    private lateinit var listener: Listener
    private lateinit var pageContainerCustomUi: PageContainerCustomUi
    private lateinit var errorManager: ErrorManager

    /**
     * Exists before [initialize], so that debug params may be set at any time.
     */
    private val debugParamsHolder: DebugParamsHolder = DebugParamsFactory().createHolder()

    /**
     * None of these blocks runs while the object is set up; each runs at the first .value.
     * Kotlin's lazy defaults to synchronized mode, so a component requested from several threads
     * at once is still built only once.
     */
    private val timeManagerLazy = lazy<TimeManager> { TimeManagerImpl() }
    private val uuidManagerLazy = lazy<UuidManager> { ScreenManagerFactory().create() }
    private val mainThreadPostLazy = lazy<MainThreadPost> { MainThreadPostImpl() }
    private val workerThreadManagerLazy = lazy<WorkerThreadManager> { WorkerThreadManager() }
    private val sdkVersionManagerLazy = lazy<SdkVersionManager> { SdkVersionManagerImpl() }
    /**
     * Reads baseConfig when first built, so getInstallationIdManager must come after initialize.
     * The density provider, the manifest manager and the image import manager need getContext in
     * the same way.
     */
    private val installationIdManagerLazy = lazy<InstallationIdManager> { InstallationIdManagerImpl(baseConfig) }
    private val densityProviderLazy = lazy<DrawableDensity> { DrawableDensityImpl(getContext()) }
    /**
     * Built with the app's capabilities joined to Capability.SDK_CAPABILITIES and with the
     * requirements per placement key. Building it also builds the installation id and SDK version
     * managers, since they are evaluated as arguments.
     */
    private val appManifestManagerLazy = lazy<AppManifestManager> {
        AppManifestManagerImpl(
            getContext(),
            ManifestFactory(
                getContext(),
                ContextFactory().create(),
                DataSourceFactory().createDataSource(),
                getInstallationIdManager(),
                getSdkVersionManager(),
                appCapabilities + Capability.SDK_CAPABILITIES,
                appPlacementKeyToRequirements
            )
        )
    }
    private val applicationTokenManagerLazy = lazy<ApplicationTokenManager> { ApiClientFactory().createApiClient() }
    private val applicationVersionSourceLazy = lazy<AppVersionSource> { AppVersionInfoFactory().createAppVersionInfo() }
    private val httpClientLazy = lazy<HttpClient> { AssetFetcherFactory().createAssetFetcher() }
    private val zipManagerLazy = lazy<ZipManager> { ZipExtractorImpl() }
    private val dynamicConfigurationSynchronizationManagerLazy = lazy<DynamicConfigurationSynchronizationManager> {
        ConfigurationSyncManagerFactory().createConfigSyncManager()
    }
    private val synchronizationManagerLazy = lazy<SynchronizationManager> {
        SynchronizationManagerFactory().createSynchronizationManager()
    }
    /**
     * A single store instance backs both getQuestionAnswerStore and the survey manager built from
     * it below.
     */
    private val questionAnswerStoreLazy = lazy<QuestionAnswerStore> { SurveyInternalManagerFactory().createSurveyInternalManager() }
    /**
     * Wraps the question answer store, building the store first if it does not exist yet.
     */
    private val surveyManagerLazy = lazy<SurveyManager> { SurveyManagerAdapter(getQuestionAnswerStore()) }
    private val inputInternalManagerLazy = lazy<InputInternalManager> { InputInternalManagerImpl() }
    private val inputManagerLazy = lazy<InputManager> { InputManagerFactory().createInputManager() }
    private val onBoardingManagerLazy = lazy<OnBoardingManager> { OnBoardingManagerFactory().create() }
    private val navigationFlowManagerLazy = lazy<NavigationFlowManager2> {
        // initialize() runs once, right after the manager is created and before any caller gets
        // it.
        NavigationFlowManagerFactory().createNavigationFlowManager().also { it.initialize() }
    }
    private val placementRequestQueueLazy = lazy<PlacementRequestQueue> {
        // Cleared once at creation, before the first caller sees it.
        PlacementLayerControllerFactory().create().also { it.clear() }
    }
    private val actionDispatcherLazy = lazy<ActionDispatcher> { PageContainerFactory().createPageContainer() }
    private val pageContainerManagerLazy = lazy<PageContainerManager> { PageContainerManagerFactory().createPageContainerManager() }
    private val actionSelectorLazy = lazy<ActionSelector> { ActionSelectorFactory().create() }
    private val filterEvaluatorLazy = lazy<FilterEvaluator> { QualifierProvider().createQualifier() }
    private val actionHandlerLazy = lazy<ActionHandler2> { NavigationManagerFactory().createNavigationManager() }
    private val permissionManagerLazy = lazy<PermissionManager> { PermissionRequesterFactory().createPermissionRequester() }
    /**
     * One for the process: the container presenter notifies it, the page presenters listen to it.
     */
    private val stepNavigationObserverLazy = lazy<StepNavigationObserver> { StepNavigationObserverFactory().create() }
    private val inputImageImportActivityManagerLazy = lazy<InputImageImportActivityManager> {
        InputImageImportActivityManager(getContext())
    }
    private val imageLoadingCallbackLazy = lazy<ImageLoadingCallback> {
        DistantAssetPerformanceTrackingManagerFactory().createDistantAssetPerformanceTrackingManager()
    }

    /**
     * Stores what the app supplies for the rest of the process, then builds the two components
     * that must exist from the start.
     */
    fun initialize(
        baseConfig: BaseConfig,
        appCapabilities: Set<Capability>,
        appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
        imageLoader: ImageLoader,
        errorListeners: MutableList<DynamicScreen.ErrorListener>,
        inAppProvider: InAppProvider,
        accountDelegate: AccountDelegate,
        adsRewardDelegate: AdsRewardDelegate,
        billingDelegate: BillingDelegate,
        countryDelegate: CountryDelegate,
        mobileServicesDelegate: MobileServicesDelegate,
        userQualifier: UserQualifier,
        listener: Listener,
        pageContainerCustomUi: PageContainerCustomUi
    ) {
        // The check comes before any assignment, so a second call throws IllegalStateException and
        // leaves the first call's values in place.
        check(!initialized) { "DynamicScreen is already initialized" }
        // baseConfig is assigned first; getContext and every component that reads it depend on it.
        this.baseConfig = baseConfig
        this.appCapabilities = appCapabilities
        this.appPlacementKeyToRequirements = appPlacementKeyToRequirements
        this.imageLoader = imageLoader
        // errorListeners is the only argument not stored as it arrives; it is turned into an
        // ErrorManager.
        this.errorManager = ErrorManager(errorListeners)
        this.inAppProvider = inAppProvider
        this.accountDelegate = accountDelegate
        this.adsRewardDelegate = adsRewardDelegate
        this.billingDelegate = billingDelegate
        this.countryDelegate = countryDelegate
        this.mobileServicesDelegate = mobileServicesDelegate
        this.userQualifier = userQualifier
        this.listener = listener
        this.pageContainerCustomUi = pageContainerCustomUi
        DebugManager.setEnabled(baseConfig.isDebug)
        // Set only after every lateinit field holds a value, so a true isInitialized() means each
        // plain getter can answer.
        initialized = true
        // The placement layer and the navigation flow follow the activities from the start.
        getPlacementRequestQueue()
        // Reading .value here builds the navigation flow manager and runs its initialize() during
        // setup rather than at the first getter call.
        getNavigationFlowManager()
    }

    /**
     * Lets callers check before touching the getters that need initialize.
     */
    fun isInitialized(): Boolean = initialized

    /**
     * baseConfig.app serves as the Context for the components this object builds with a context.
     */
    @JvmStatic fun getContext(): Context = baseConfig.app
    @JvmStatic fun getBaseConfig(): BaseConfig = baseConfig
    @JvmStatic fun getImageLoader(): ImageLoader = imageLoader
    @JvmStatic fun getInAppProvider(): InAppProvider = inAppProvider
    @JvmStatic fun getAccountDelegate(): AccountDelegate = accountDelegate
    @JvmStatic fun getAdsRewardDelegate(): AdsRewardDelegate = adsRewardDelegate
    @JvmStatic fun getBillingDelegate(): BillingDelegate = billingDelegate
    @JvmStatic fun getCountryDelegate(): CountryDelegate = countryDelegate
    @JvmStatic fun getMobileServicesDelegate(): MobileServicesDelegate = mobileServicesDelegate
    @JvmStatic fun getUserQualifier(): UserQualifier = userQualifier
    @JvmStatic fun getListener(): Listener = listener
    @JvmStatic fun getPageContainerCustomUi(): PageContainerCustomUi = pageContainerCustomUi
    @JvmStatic fun getErrorManager(): ErrorManager = errorManager
    /**
     * Works before initialize, unlike the getters above it, because the holder is built together
     * with the object.
     */
    @JvmStatic fun getDebugParamsHolder(): DebugParamsHolder = debugParamsHolder
    /**
     * Each getter from here on builds its component on the first call and returns that same
     * instance afterwards.
     */
    @JvmStatic fun getTimeManager(): TimeManager = timeManagerLazy.value
    @JvmStatic fun getUuidManager(): UuidManager = uuidManagerLazy.value
    @JvmStatic fun getMainThreadPost(): MainThreadPost = mainThreadPostLazy.value
    @JvmStatic fun getWorkerThreadManager(): WorkerThreadManager = workerThreadManagerLazy.value
    @JvmStatic fun getSdkVersionManager(): SdkVersionManager = sdkVersionManagerLazy.value
    @JvmStatic fun getInstallationIdManager(): InstallationIdManager = installationIdManagerLazy.value
    /**
     * Picks the density bucket from the app's display metrics, so it needs initialize first.
     */
    @JvmStatic fun getDensityProvider(): DrawableDensity = densityProviderLazy.value
    @JvmStatic fun getAppManifestManager(): AppManifestManager = appManifestManagerLazy.value
    @JvmStatic fun getApplicationTokenManager(): ApplicationTokenManager = applicationTokenManagerLazy.value
    @JvmStatic fun getApplicationVersionSource(): AppVersionSource = applicationVersionSourceLazy.value
    @JvmStatic fun getHttpClient(): HttpClient = httpClientLazy.value
    @JvmStatic fun getZipManager(): ZipManager = zipManagerLazy.value
    @JvmStatic fun getDynamicConfigurationSynchronizationManager(): DynamicConfigurationSynchronizationManager =
        dynamicConfigurationSynchronizationManagerLazy.value
    @JvmStatic fun getSynchronizationManager(): SynchronizationManager = synchronizationManagerLazy.value
    @JvmStatic fun getQuestionAnswerStore(): QuestionAnswerStore = questionAnswerStoreLazy.value
    @JvmStatic fun getSurveyManager(): SurveyManager = surveyManagerLazy.value
    @JvmStatic fun getInputInternalManager(): InputInternalManager = inputInternalManagerLazy.value
    @JvmStatic fun getInputManager(): InputManager = inputManagerLazy.value
    @JvmStatic fun getOnBoardingManager(): OnBoardingManager = onBoardingManagerLazy.value
    /**
     * Returns the instance initialize already built, so its initialize() does not run again.
     */
    @JvmStatic fun getNavigationFlowManager(): NavigationFlowManager2 = navigationFlowManagerLazy.value
    /**
     * Already built and cleared during initialize; later calls never clear it again.
     */
    @JvmStatic fun getPlacementRequestQueue(): PlacementRequestQueue = placementRequestQueueLazy.value
    @JvmStatic fun getActionDispatcher(): ActionDispatcher = actionDispatcherLazy.value
    @JvmStatic fun getPageContainerManager(): PageContainerManager = pageContainerManagerLazy.value
    @JvmStatic fun getActionSelector(): ActionSelector = actionSelectorLazy.value
    @JvmStatic fun getFilterEvaluator(): FilterEvaluator = filterEvaluatorLazy.value
    @JvmStatic fun getActionHandler(): ActionHandler2 = actionHandlerLazy.value
    @JvmStatic fun getPermissionManager(): PermissionManager = permissionManagerLazy.value
    @JvmStatic fun getImageLoadingCallback(): ImageLoadingCallback = imageLoadingCallbackLazy.value
    @JvmStatic fun getStepNavigationObserver(): StepNavigationObserver = stepNavigationObserverLazy.value
    /**
     * Built with getContext, so before initialize it fails like the plain getters do.
     */
    @JvmStatic fun getInputImageImportActivityManager(): InputImageImportActivityManager = inputImageImportActivityManagerLazy.value
}
