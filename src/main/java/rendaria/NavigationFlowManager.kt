/*
 * Tracks one navigation flow at a time and reports its start, page changes and stop to the SDK
 * listener. After initialize registers lifecycle callbacks, the hash codes of live
 * PageContainerActivity instances are counted. When the last one is destroyed while finishing, the
 * flow is reported as stopped and cleared. startFlow replaces any current flow, and every change
 * of the current flow, including clearing it, is pushed to the NavigationFlowListener instances
 * along with the previous flow.
 */
package rendaria

import android.app.Application
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal class NavigationFlowManager(
    private val application: android.app.Application,
    private val listener: Listener,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager
) : NavigationFlowManager2 {

    /**
     * Setting the same flow does nothing. Otherwise the field is updated before listeners run, so
     * getCurrentFlow returns the new flow while they receive the old one.
     */
    private var currentFlow: LayerNavigationFlow? = null
        set(value) {
            if (field == value) {
                return
            }

            val oldFlow = field
            field = value
            listeners.forEach { listener ->
                listener.onFlowChanged(oldFlow)
            }
        }

    private val listeners = mutableListOf<NavigationFlowManager2.NavigationFlowListener>()
    private var started = false
    private var stopping: Boolean = false
    /**
     * Holds the hash code of each created PageContainerActivity not yet destroyed; an empty list
     * means none remain open.
     */
    private val activeActivityIds = mutableListOf<Int>()

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {
            if (activity !is PageContainerActivity) {
                return
            }
            activeActivityIds.add(activity.hashCode())
        }

        override fun onActivityStarted(activity: android.app.Activity) {
        }

        override fun onActivityResumed(activity: android.app.Activity) {
        }

        override fun onActivityPaused(activity: android.app.Activity) {
        }

        override fun onActivityStopped(activity: android.app.Activity) {
        }

        override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {
        }

        override fun onActivityDestroyed(activity: android.app.Activity) {
            if (activity !is PageContainerActivity) {
                return
            }

            activeActivityIds.remove(activity.hashCode())

            // Ids are removed before these checks, so a destroy that is not finishing, such as one
            // for a configuration change, still updates the count but never ends the flow.
            val currentFlow = currentFlow ?: return
            if (!activity.isFinishing) {
                return
            }

            if (activeActivityIds.isNotEmpty()) {
                return
            }

            // Stopping is marked before the listener call and the flow is cleared after it, so the
            // listener still gets the flow's data and flow listeners then see the flow become
            // null.
            this@NavigationFlowManager.markFlowStopping()
            listener.onNavigationFlowStopped(
                currentFlow.allLayers,
                currentFlow.toFlowLayer(timeManager.getCurrentTime())
            )
            this@NavigationFlowManager.currentFlow = null
        }
    }

    override fun initialize() {
        if (started) {
            return
        }
        started = true
        // Guarded by started, so the callbacks are registered at most once; they are never
        // unregistered.
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    override fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    ) {
        val currentFlow = LayerNavigationFlow(
            allLayers = Listener.AllLayersData(placementRequest),
            packId = navigationPackId,
            graphId = navigationGraphId,
            flowStartTimestamp = timeManager.getCurrentTime(),
            flowId = uuidManager.createUuid(),
            startingPageContainer = startingPageContainer
        )
        // Stopping is reset for the new flow, and the listener hears of the start before the field
        // is set, so flow listeners learn of it only afterwards.
        stopping = false

        listener.onNavigationFlowStarted(
            currentFlow.allLayers,
            currentFlow.toFlowLayer(timeManager.getCurrentTime())
        )
        this.currentFlow = currentFlow
    }

    override fun removeListener(listener: NavigationFlowManager2.NavigationFlowListener) {
        listeners.remove(listener)
    }

    override fun notifyPageChanged(fromPageContainerUuid: String, toPageContainerUuid: String) {
        // Throws NullPointerException if no flow is running, so a flow must be started before any
        // page change is reported.
        val flow = currentFlow!!
        listener.onNavigationActionDone(
            flow.allLayers,
            flow.toFlowLayer(timeManager.getCurrentTime()),
            fromPageContainerUuid,
            toPageContainerUuid
        )
    }

    override fun markFlowStopping() {
        // Does nothing without a current flow; the flag is reset only by startFlow, so it stays
        // true after a flow ends.
        if (currentFlow == null) {
            return
        }

        stopping = true
    }

    override fun addListener(listener: NavigationFlowManager2.NavigationFlowListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun getCurrentFlow(): LayerNavigationFlow? {
        return currentFlow
    }

    override fun isFlowStopping(): Boolean {
        return stopping
    }
}

/**
 * The navigation flow of the placement being shown: started when its first page container is
 * ready, stopped when the last page container activity finishes.
 */
internal interface NavigationFlowManager2 {

    /**
     * Starts following the page container activities; later calls do nothing.
     */
    fun initialize()

    fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    )

    fun addListener(listener: NavigationFlowListener)

    fun removeListener(listener: NavigationFlowListener)

    fun notifyPageChanged(fromPageContainerUuid: String, toPageContainerUuid: String)

    /**
     * Marks the running flow as ending (e.g. on return to the app), so that the page containers
     * still open close themselves.
     */
    fun markFlowStopping()

    fun getCurrentFlow(): LayerNavigationFlow?

    fun isFlowStopping(): Boolean

    interface NavigationFlowListener {
        fun onFlowChanged(previous: LayerNavigationFlow?)
    }
}
