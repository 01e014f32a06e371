package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * Takes care of the placement layer logic.<br></br>
 *
 * To detect that the [com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity]
 * is ready to show a new placement, several state change events are listened:
 *
 *
 * ***Activities life cycle events***
 *
 *
 *  * An activity is created.
 *
 *
 *
 * ***Navigation events***
 *
 *
 *  * The [NavigationFlowManager2] changes its flow. If no new flow is set (it's
 * null), the current request is dropped.
 *
 *
 *
 * ***Configuration events***
 *
 * Events leading to a failure
 *
 *  * The [DynamicConfigurationSynchronizationManager] switches to IDLE.
 *
 *
 * Events leading to a success
 *
 *  * The [DynamicConfigurationSynchronizationManager] switches to SYNCHRONIZED ***or***
 * a [com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity]
 * is created while it is SYNCHRONIZED, ***and*** no flow of the [NavigationFlowManager2] is running.
 */
internal class PlacementLayerController(
    private val application: Application,
    private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    private val layerNavigationFlowManager: NavigationFlowManager2,
    private val listener: Listener,
    private val uuidManager: UuidManager,
    private val timeManager: TimeManager
) : PlacementRequestQueue {

    /**
     * Set once, so the listeners are registered only on the first call.
     */
    private var started = false

    /**
     * Current request being handled.
     */
    private var currentRequest: PlacementRequest? = null

    /**
     * Reports success when a fresh PageContainerActivity is created while synchronized, no flow
     * runs and a request is pending.
     */
    private fun createActivityCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity !is PageContainerActivity) return

            // Prevent to report twice after a screen configuration change
            if (savedInstanceState != null) return

            // If a flow is already running.
            if (layerNavigationFlowManager.getCurrentFlow() != null) return

            // Local copy, so the null check holds for the rest of the callback.
            val currentRequest = currentRequest
            if (currentRequest == null) {
                // An activity is open without that a placement request was made.
                // We don't have a placement request to consume => we can do nothing.
                return
            }
            when (dynamicConfigurationSynchronizationManager.status) {
                DynamicConfigurationSynchronizationManager.SynchronizationStatus.SYNCHRONIZED -> reportSuccess(
                    currentRequest
                )
                else -> {
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun createSynchronizationListener() =
        object : DynamicConfigurationSynchronizationManager.StatusListener {
            override fun onStatusChanged(previousStatus: DynamicConfigurationSynchronizationManager.SynchronizationStatus) {
                // Status changes with no pending request are ignored.
                val currentRequest = currentRequest ?: return
                when (dynamicConfigurationSynchronizationManager.status) {
                    // IDLE ends the request as a failure. Any status other than IDLE and
                    // SYNCHRONIZED keeps waiting.
                    DynamicConfigurationSynchronizationManager.SynchronizationStatus.IDLE -> reportFailure(currentRequest)
                    DynamicConfigurationSynchronizationManager.SynchronizationStatus.SYNCHRONIZED -> reportSuccess(currentRequest)
                    else -> {
                    }
                }
            }
        }

    private fun reportFailure(request: PlacementRequest) {
        // Elapsed time is measured from the moment the request was created.
        val elapsedTimeMs = timeManager.getCurrentTime() - request.requestTimestampMs
        listener.onPlacementLayerRequestFailed(
            Listener.AllLayersData(request),
            Listener.PlacementLayer(elapsedTimeMs)
        )
    }

    private fun createLayerNavigationListener() =
        object : NavigationFlowManager2.NavigationFlowListener {
            override fun onFlowChanged(previous: LayerNavigationFlow?) {

                // No flow anymore: drop the current request
                if (layerNavigationFlowManager.getCurrentFlow() == null) {
                    // Later status changes and activity creations no longer report for the dropped
                    // request.
                    currentRequest = null
                    return
                }
            }
        }

    /**
     * @inheritDoc
     */
    override fun findRequest(placementKey: String): PlacementRequest {
        // Each call replaces any pending request, so only the latest one is reported on. Its start
        // is announced with elapsed time 0.
        val request = PlacementRequest(
            uuidManager.createUuid(),
            placementKey,
            timeManager.getCurrentTime()
        )

        // Store request
        currentRequest = request

        // Notify the request begin.
        listener.onPlacementLayerPlacementRequested(
            Listener.AllLayersData(request),
            Listener.PlacementLayer(0)
        )
        return request
    }

    override fun clear() {
        if (started) return
        started = true
        application.registerActivityLifecycleCallbacks(createActivityCallbacks())
        dynamicConfigurationSynchronizationManager.addListener(createSynchronizationListener())
        layerNavigationFlowManager.addListener(createLayerNavigationListener())
    }

    /**
     * Returns the pending request without removing it.
     */
    override fun pollRequest(): PlacementRequest? {
        return currentRequest
    }

    override fun release() {
        val currentPlacementRequest = pollRequest()
        // Throws IllegalStateException when no request is pending.
        checkNotNull(currentPlacementRequest) { "No placement has been requested. See requestPlacement()" }
        // Retry button clicked
        val elapsedTimeMs = timeManager.getCurrentTime() - currentPlacementRequest.requestTimestampMs
        listener.onPlacementLayerRetryButtonClicked(
            Listener.AllLayersData(currentPlacementRequest),
            Listener.PlacementLayer(elapsedTimeMs)
        )
    }

    /**
     * Report the success case.
     *
     * @param currentRequest The current request under progress.
     */
    private fun reportSuccess(currentRequest: PlacementRequest) {
        // Nothing is reported or started while a flow runs.
        if (layerNavigationFlowManager.getCurrentFlow() != null) return

        // A configuration is expected whenever the status is SYNCHRONIZED; null throws here.
        val configuration = dynamicConfigurationSynchronizationManager.getConfiguration()!!

        // Success
        val elapsedTimeMs = timeManager.getCurrentTime() - currentRequest.requestTimestampMs
        // Success is reported before the flow starts. currentRequest is not cleared here.
        listener.onPlacementLayerRequestSucceeded(
            Listener.AllLayersData(currentRequest),
            Listener.PlacementLayer(elapsedTimeMs)
        )
        val navigationPack = configuration.configurationLayers
        // getValue throws NoSuchElementException when the placement key is not in the navigation pack.
        val navigationGraph = navigationPack.placementKeys.getValue(currentRequest.placementKey)
        layerNavigationFlowManager.startFlow(
            currentRequest, navigationPack.uuid, navigationGraph.uuid, configuration.getPageContainer(navigationGraph.rootPageUuid)
        )
    }
}
