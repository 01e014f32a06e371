/*
 * Presenter that turns the synchronization manager's status and the current navigation flow into a
 * ScreenStatus and pushes it to the screen. onCreate adds both listeners and forces a first
 * refresh. onStop removes them, and onScreenResumed adds them back and refreshes once. Each
 * listener refreshes only when the status it resolves actually changes. Lifecycle and back events
 * are forwarded to the Listener together with the placement request and the container uuid.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import rendaria.DynamicConfigurationSynchronizationManager
import rendaria.LayerNavigationFlow
import rendaria.NavigationFlowManager2
import rendaria.PermissionManager
import rendaria.PlacementRequest
import rendaria.PlacementRequestQueue

/**
 * Presenter of the page container screen.
 */
internal class PageContainerActivityPresenter(

        private val screen: PageContainerActivityContract.PageContainerScreen,
        private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
        private val extra: Extra,
        private val layerNavigationFlowManager: NavigationFlowManager2,
        private val layerPlacementManager: PlacementRequestQueue,
        private val listener: Listener,
        private val permissionManager: PermissionManager,
        private val pageContainerCustomUi: PageContainerCustomUi

) : PageContainerActivityContract.PageContainerLifecycle {

    /**
     * Launch arguments; a null pageContainerUuid makes the container be looked up by the request's
     * placement key instead.
     */
    data class Extra(
            val placementRequest: PlacementRequest,
            val pageContainerUuid: String?,
            val closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    )

    private val statusListener: DynamicConfigurationSynchronizationManager.StatusListener
    private val layerNavigationFlowListener: NavigationFlowManager2.NavigationFlowListener

    /**
     * Prevents adding the listeners twice: after onCreate it is true, so onScreenResumed re-adds
     * them only after onStop.
     */
    private var listenersRegistered = false

    /**
     * Each listener is created once here, so onStop removes the same instances that were added.
     */
    init {
        statusListener = createStatusListener()
        layerNavigationFlowListener = createFlowListener()
    }

    /**
     * With no arguments this reads the current state. The listeners override one argument with its
     * previous value to rebuild the earlier status. For example, SYNCHRONIZED with a null flow
     * resolves to Synchronizing rather than Loaded.
     */
    private fun resolveStatus(status: DynamicConfigurationSynchronizationManager.SynchronizationStatus = dynamicConfigurationSynchronizationManager.status,
                              layerNavigationFlow: LayerNavigationFlow? =
                                      layerNavigationFlowManager.getCurrentFlow()): PageContainerActivityContract.ScreenStatus = when (status) {

        DynamicConfigurationSynchronizationManager.SynchronizationStatus.IDLE -> PageContainerActivityContract.ScreenStatus.Idle
        DynamicConfigurationSynchronizationManager.SynchronizationStatus.SYNCHRONIZING -> PageContainerActivityContract.ScreenStatus.Synchronizing
        DynamicConfigurationSynchronizationManager.SynchronizationStatus.SYNCHRONIZED -> {

            when (layerNavigationFlow) {

                null -> PageContainerActivityContract.ScreenStatus.Synchronizing
                else -> {

                    // An explicit uuid wins; the configuration must be non-null in this
                    // SYNCHRONIZED branch, since `!!` throws otherwise.
                    val pageContainer = when (val uuid = extra.pageContainerUuid) {

                        null -> dynamicConfigurationSynchronizationManager.getConfiguration()!!.getPageContainerForPlacementKey(extra.placementRequest.placementKey)
                        else -> dynamicConfigurationSynchronizationManager.getConfiguration()!!.getPageContainer(uuid)
                    }

                    // Because Loaded is compared by value, the listeners can detect a change of
                    // flow or container, not only of status kind.
                    PageContainerActivityContract.ScreenStatus.Loaded(
                            extra.placementRequest,
                            layerNavigationFlow,
                            pageContainer
                    )
                }
            }
        }
    }

    private fun buildAllLayersData() = Listener.AllLayersData(

            extra.placementRequest
    )

    /**
     * The container this screen shows: the one it was started for, or the root one of the flow.
     */
    private fun pageContainerUuid(): String =
            extra.pageContainerUuid ?: layerNavigationFlowManager.getCurrentFlow()?.startingPageContainer?.uuid ?: ""

    private fun refresh() = pushStatus()

    /**
     * Resolves a fresh status on every call, so a refresh always reflects the managers' state at
     * that moment.
     */
    private fun pushStatus() = screen.showStatus(resolveStatus())

    private fun createFlowListener() = object : NavigationFlowManager2.NavigationFlowListener {

        override fun onFlowChanged(previous: LayerNavigationFlow?) {

            // Compares the status under the previous flow with the current one. If both resolve to
            // Synchronizing, for example, the screen is not refreshed.
            if (resolveStatus(layerNavigationFlow = previous) != resolveStatus()) {

                refresh()
            }
        }
    }

    private fun createStatusListener() = object : DynamicConfigurationSynchronizationManager.StatusListener {

        override fun onStatusChanged(previous: DynamicConfigurationSynchronizationManager.SynchronizationStatus) {

            // Same check as for the flow, but swaps in the previous synchronization status and
            // keeps the current flow.
            if (resolveStatus(status = previous) != resolveStatus()) {

                refresh()
            }
        }
    }

    override fun onBackPressed() {

        // The Listener is notified before the screen decides whether to close.
        listener.onBackPressed(buildAllLayersData(), extra.placementRequest.placementKey, pageContainerUuid())
        screen.canClose(extra.closeActionBehaviour)
    }

    override fun onScreenPaused(activity: Activity) {

        listener.onScreenPaused(buildAllLayersData(), pageContainerUuid(), activity)
    }

    override fun onPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            permissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)

    override fun onCreate(savedInstanceStateNull: Boolean) {

        // Listeners are added before the first refresh, so a change arriving in between triggers
        // its own refresh rather than being missed.
        dynamicConfigurationSynchronizationManager.addListener(statusListener)
        layerNavigationFlowManager.addListener(layerNavigationFlowListener)
        listenersRegistered = true

        // Provide the CustomUi to the screen.
        screen.showCustomUi(pageContainerCustomUi)

        // Let's refresh anyway.
        // Indeed, we have registered the listeners above.
        // If no status changes, the listeners won't refresh the screen.
        refresh()
    }

    override fun onStop() {

        // Clearing the flag is what makes the next onScreenResumed register again and refresh.
        dynamicConfigurationSynchronizationManager.removeListener(statusListener)
        layerNavigationFlowManager.removeListener(layerNavigationFlowListener)
        listenersRegistered = false
    }

    override fun onScreenResumed(activity: Activity) {

        listener.onScreenResumed(buildAllLayersData(), pageContainerUuid(), activity)

        // After a stop, listen again and show any change missed while stopped.
        if (!listenersRegistered) {

            dynamicConfigurationSynchronizationManager.addListener(statusListener)
            layerNavigationFlowManager.addListener(layerNavigationFlowListener)
            listenersRegistered = true
            refresh()
        }

        // Checked on every resume; a stopping flow closes this activity without finishing its
        // affinity.
        if (layerNavigationFlowManager.isFlowStopping()) {

            screen.finishActivity(false)
        }
    }

    override fun onRetry() {

        // Releases the placement queue first, then asks for a new synchronization tagged with the
        // retry-button trigger.
        layerPlacementManager.release()
        dynamicConfigurationSynchronizationManager.synchronize(DynamicConfigurationSynchronizationManager.SynchronizationTrigger.RETRY_BUTTON_CLICKED)
    }
}
