/*
 * Drives the loading of a dynamic configuration through a small state machine and reports its
 * visible status to registered listeners. A call to synchronize marks an attempt as synchronizing.
 * On a worker thread it checks stored data against the app manifest, then either fetches a new
 * archive or reuses the stored one, and decodes it. Back on the main thread it returns to idle
 * when no configuration is available, or moves on to querying the in-app products the
 * configuration names. When billing is not yet initialized, a billing listener resumes that query
 * later, and each attempt is reported to tracking objects with a random attempt id and elapsed
 * time.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.SyncResult
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import rendaria.DynamicConfigurationSynchronizationManager.StatusListener
import rendaria.DynamicConfigurationSynchronizationManager.SynchronizationStatus
import rendaria.DynamicConfigurationSynchronizationManager.SynchronizationTrigger
import rendaria.RequirementMatcher.RequirementsCapabilities
import java.util.UUID
import kotlin.math.abs

internal class ConfigurationSynchronizer constructor(
    private val appManifestManager: AppManifestManager,
    private val billingDelegate: BillingDelegate,
    private val debugManager: DebugParamsHolder,
    private val distantIapPerformanceTrackingManager: DistantIapTracker,
    private val dynamicConfigurationSynchronizationApi: ZipFileHandler,
    private val dynamicConfigurationSynchronizationStorage: ClockSource,
    private val dynamicConfigurationSynchronizationStorageFile: DynamicConfigurationSynchronizationStorageFile,
    private val inAppProvider: InAppProvider,
    private val mainThreadPost: MainThreadPost,
    private val networkManager: HttpClient,
    private val synchronizationPerformanceTrackingManager: LoadAttemptListener,
    private val timeManager: TimeManager,
    private val workerThreadPost: WorkerThread,
) : DynamicConfigurationSynchronizationManager {

    /**
     * The waiting state means a configuration was found but the product query must wait for
     * billing initialization; through status it shows as SYNCHRONIZING, like SYNCHRONIZING itself.
     */
    private enum class LoadState {
        IDLE, SYNCHRONIZING, LOADING_WAITING_ONLY_BILLING_INITIALIZATION, LOADED
    }

    private var state: LoadState = LoadState.IDLE

    /**
     * Builds the configuration side of the equivalence check. Capabilities hold every placement
     * key plus each placement graph's capabilities, requirements are the union of all graphs'
     * requirements, and the sets merge duplicates.
     */
    private fun collectProductIds(dynamicConfiguration: DynamicConfiguration): RequirementsCapabilities {
        val requirements = mutableSetOf<String>()
        val capabilities = mutableSetOf<String>()

        capabilities += dynamicConfiguration.configurationLayers.placementKeys.keys
        dynamicConfiguration.configurationLayers.placementKeys.keys.forEach {
            val graph = dynamicConfiguration.configurationLayers.placementKeys.getValue(it)
            requirements += graph.requirements
            capabilities += graph.capabilities
        }
        return RequirementsCapabilities(requirements, capabilities)
    }

    /**
     * Switching to the current state does nothing. Listeners receive the status from before the
     * change and can read the new one through status.
     */
    private fun applyState(innerStatus: LoadState) {
        if (state == innerStatus) {
            return
        }

        val previousStatus = status
        state = innerStatus

        // Entering the waiting state sends no notification; it is only reached from SYNCHRONIZING,
        // so the visible status does not change.
        when (innerStatus) {
            LoadState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> {
                // do nothing
            }
            else -> listeners.forEach {
                it.onStatusChanged(previousStatus)
            }
        }
    }

    /**
     * Preconditions are: not already LOADED, billing initialized, and a decoded configuration
     * present, since the !! throws otherwise. The state becomes LOADED at once when billing
     * reports the service unavailable or no SKU is listed; otherwise the callback sets it.
     */
    private fun queryInAppProducts() {
        // check throws IllegalStateException, so a query after reaching LOADED fails loudly
        // instead of querying again.
        check(status != SynchronizationStatus.SYNCHRONIZED)
        val initialization = billingDelegate.initialization
        check(initialization.isInitialized())
        if (initialization == BillingDelegate.Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            applyState(LoadState.LOADED)
            return
        }

        val dynamicConfiguration = dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()!!
        val productIds: MutableSet<String> = mutableSetOf()
        // SKUs from all page containers are merged into one set, so a SKU listed by several
        // containers is queried once.
        dynamicConfiguration.pageContainers.values.forEach { productIds.addAll(it.supportedSkus) }
        if (productIds.isEmpty()) {
            applyState(LoadState.LOADED)
            return
        }

        val startTime = timeManager.getCurrentTime()
        val requestId = UUID.randomUUID().toString()
        distantIapPerformanceTrackingManager.trackLoadingStarted(
            dynamicConfigurationId = dynamicConfiguration.uuid,
            loadAttemptId = requestId,
            productIds = productIds.toList()
        )
        inAppProvider.queryInApp(productIds.toList(), object : InAppProvider.QueryInAppCallback {
            override fun onSucceeded() {
                distantIapPerformanceTrackingManager.trackLoadingSucceeded(
                    dynamicConfigurationId = dynamicConfiguration.uuid,
                    loadAttemptId = requestId,
                    elapsedTimeInMs = timeManager.getCurrentTime() - startTime
                )
                applyState(LoadState.LOADED)
            }

            override fun onFailed() {
                distantIapPerformanceTrackingManager.trackLoadingFailed(
                    dynamicConfigurationId = dynamicConfiguration.uuid,
                    loadAttemptId = requestId,
                    errorType = "",
                    elapsedTimeInMs = timeManager.getCurrentTime() - startTime
                )
                // A failed product query drops back to IDLE, so getConfiguration keeps returning
                // null and a later synchronize can start over.
                applyState(LoadState.IDLE)
            }
        })
    }

    /**
     * Decodes whatever the storage file currently holds. Only a failure is tracked here; success
     * is reported later from the main-thread block in synchronize.
     */
    private fun checkDecodingResult(loadAttemptId: String, loadingStartTime: Long) {
        when (val decodingResult = dynamicConfigurationSynchronizationStorageFile.loadConfiguration()) {
            is SyncResult.Failure -> {
                val e = decodingResult.exception
                synchronizationPerformanceTrackingManager.onLoadAttemptFailed(
                    loadAttemptId = loadAttemptId,
                    errorType = "decoding_failed",
                    errorMessage = e.message ?: "",
                    elapsedTimeInMs = timeManager.getCurrentTime() - loadingStartTime
                )
                // The failure is tracked and leaves no configuration, so the attempt ends in IDLE.
            }
            else -> {}
        }
    }

    /**
     * Manifest side of the equivalence check: all placement requirement lists flattened into one
     * set, plus the manifest's capability set.
     */
    private fun collectCurrentIdentifiers() : RequirementsCapabilities {
        val manifest = appManifestManager.appManifest
        return RequirementsCapabilities(
            manifest.placementRequirements.values.flatten().toSet(),
            manifest.capabilitySet
        )
    }

    // Checks the placements of the manifest against the placements of the configuration
    private fun isSameProductSet(localDynamicConfiguration: DynamicConfiguration): Boolean {
        // Argument order matters: manifest placements go first and configuration placements
        // second.
        val placementsInManifest = appManifestManager.appManifest.placementRequirements.keys.toList()
        val placementsInRemoteConfig = localDynamicConfiguration.configurationLayers.placementKeys.keys.toList()
        return PlacementsValidator.containsAllPlacements(placementsInManifest, placementsInRemoteConfig)
    }

    // region dynamicConfigurationSynchronization
    private fun shouldForceSynchronization(forceWhen: SynchronizationTrigger): Boolean {
        // Branch order sets priority. The debug force flag wins even without a network, a missing
        // connection then blocks any fetch, and only after that does the trigger decide.
        return when {
            debugManager.debugParams.isForceServerSynchronization -> true
            !networkManager.isConnected() -> false
            else -> {
                when (forceWhen) {
                    // An application call fetches only once the minimum delay since the stored
                    // time has passed; retry and onboarding triggers always fetch when online.
                    SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL -> { isSyncIntervalElapsed() }
                    SynchronizationTrigger.RETRY_BUTTON_CLICKED,
                    SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED -> {
                        true
                    }
                }
            }
        }
    }

    private fun fetchConfiguration(loadAttemptId: String, loadingStartTime: Long) {
        // With a debug screen set, nothing is downloaded and the stored content is decoded as it
        // is.
        if (debugManager.debugParams.debugScreen != null) {
            checkDecodingResult(loadAttemptId, loadingStartTime)
            return
        }

        // Clearing comes before the debug failure check, so a forced failure returns right after
        // the stored content was cleared, and no failure is tracked for it.
        dynamicConfigurationSynchronizationStorageFile.clear()
        if (debugManager.debugParams.isForceServerSynchronizationToFail) {
            return
        }

        val file = dynamicConfigurationSynchronizationStorageFile.getZipFile()
        dynamicConfigurationSynchronizationApi.handleZip(file)

        // Only an explicit false counts as a fetch failure: it is tracked as fetch_failed and
        // decoding is skipped.
        if (dynamicConfigurationSynchronizationStorageFile.extractZip() == false) {
            synchronizationPerformanceTrackingManager.onLoadAttemptFailed(
                loadAttemptId = loadAttemptId,
                errorType = "fetch_failed",
                errorMessage = "",
                elapsedTimeInMs = timeManager.getCurrentTime() - loadingStartTime
            )
            return
        }
        checkDecodingResult(loadAttemptId, loadingStartTime)
    }
    // endregion

    private inner class BillingListener : BillingDelegate.Listener() {
        /**
         * Ignores changes until billing is initialized, and acts only while a synchronization
         * waits for it; in any other state the listener stays registered.
         */
        override fun onInitializationChanged() {
            super.onInitializationChanged()
            if (!billingDelegate.initialization.isInitialized()) {
                return
            }

            if (state == LoadState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
                queryInAppProducts()

                // Remove the listener later on the main thread
                mainThreadPost.post {
                    // Posted so the removal runs after this callback has returned, unregistering
                    // the instance that was added in synchronize.
                    billingDelegate.removeListener(this)
                }
            }
        }
    }
    
    private fun createBillingListener() = BillingListener()

    private fun validateStorage() {
        // A stored configuration that fails to decode resets the synchronization storage. One that
        // decodes but no longer matches the manifest's requirements, capabilities or placements is
        // also cleared from the file.
        when (val syncResult = dynamicConfigurationSynchronizationStorageFile.loadConfiguration()) {
            is SyncResult.Failure -> {
                dynamicConfigurationSynchronizationStorage.reset()
            }
            is SyncResult.Success -> {
                val manifestInfo = collectCurrentIdentifiers()
                val remoteConfigInfo = collectProductIds(syncResult.dynamicConfiguration)

                if (!RequirementMatcher.areEquivalent(manifestInfo, remoteConfigInfo) || !isSameProductSet(syncResult.dynamicConfiguration)) {
                    dynamicConfigurationSynchronizationStorageFile.clear()
                    dynamicConfigurationSynchronizationStorage.reset()
                }
            }
            else -> {}
        }
    }

    /**
     * The sync time is recorded after every fetch attempt, successful or not, so the interval
     * check counts from the attempt itself.
     */
    private fun storeSynchronizationTime(loadAttemptId: String, loadingStartTime: Long) {
        fetchConfiguration(loadAttemptId, loadingStartTime)
        dynamicConfigurationSynchronizationStorage.setCurrentTime(timeManager.getCurrentTime())
    }

    private fun isSyncIntervalElapsed(): Boolean {
        val current = timeManager.getCurrentTime()
        val last = dynamicConfigurationSynchronizationStorage.getCurrentTime()
        // abs makes a clock that moved backwards count as elapsed time too. Example: last 90000
        // and current 0 give diff 90000; with a threshold of 60000 that returns true, while a diff
        // equal to the threshold returns false.
        val diff = abs(last - current)

        // The threshold comes from the debug params holder, which is given the companion's minimum
        // delay as input.
        val threshold = debugManager.getSyncDelayMs(minSynchronizationDelay)
        return (diff > threshold)
    }

    override fun synchronize(from: SynchronizationTrigger) {
        // A call during an attempt, including while waiting for billing, is dropped rather than
        // queued; a call in IDLE or LOADED starts a new attempt.
        if (state == LoadState.SYNCHRONIZING || state == LoadState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
            return
        }
        applyState(LoadState.SYNCHRONIZING)

        val loadingStartTime = timeManager.getCurrentTime()
        val loadAttemptId = UUID.randomUUID().toString()
        synchronizationPerformanceTrackingManager.onLoadAttemptStarted(loadAttemptId)

        // Storage checks, fetching and decoding run here on the worker; the resulting state is
        // chosen in the main-thread block posted below.
        workerThreadPost.execute {
            // Worker thread
            validateStorage()
            if (shouldForceSynchronization(from)) {
                storeSynchronizationTime(loadAttemptId, loadingStartTime = loadingStartTime)
            } else {
                checkDecodingResult(loadAttemptId, loadingStartTime = loadingStartTime)
            }

            mainThreadPost.post {
                // Back in UI Thread
                val remoteConfig = dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()
                val newState =
                    if (remoteConfig == null) {
                        LoadState.IDLE
                    } else {
                        synchronizationPerformanceTrackingManager.onLoadAttemptSucceeded(
                            loadAttemptId = loadAttemptId,
                            dynamicConfigurationId = remoteConfig.uuid,
                            elapsedTimeInMs = timeManager.getCurrentTime() - loadingStartTime
                        )
                        // With billing ready, queryInAppProducts sets the state itself, so the
                        // block returns before reaching applyState.
                        if (billingDelegate.initialization.isInitialized()) {
                            queryInAppProducts()
                            return@post
                        }

                        // Wait until In app initialized
                        billingDelegate.addListener(createBillingListener())
                        // Reached only after a new BillingListener was registered above; that
                        // listener runs the query once billing initializes and then removes
                        // itself.
                        LoadState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION
                    }

                applyState(newState)
            }
        }
    }

    /**
     * The configuration stays hidden until the product query has finished, even when the storage
     * file already holds a decoded one.
     */
    override fun getConfiguration(): DynamicConfiguration? {
        if (status != SynchronizationStatus.SYNCHRONIZED) return null
        return dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()
    }

    override val status: SynchronizationStatus
        get() = when (state) {
            LoadState.IDLE -> SynchronizationStatus.IDLE
            LoadState.LOADED -> SynchronizationStatus.SYNCHRONIZED
            LoadState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION,
            LoadState.SYNCHRONIZING -> SynchronizationStatus.SYNCHRONIZING
        }

    private val listeners = mutableListOf<StatusListener>()
    /**
     * A listener already present is not added twice; notification follows the order in which
     * listeners were added.
     */
    override fun addListener(listener: StatusListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: StatusListener) {
        listeners.remove(listener)
    }

    companion object {
        /**
         * Default minimum delay between two synchronizations, passed to the debug holder in the
         * interval check.
         */
        private val minSynchronizationDelay: Long = DynamicScreen.MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER
    }
}
