/*
 * Wraps another synchronization manager and holds back re-synchronization while any page container
 * activity is alive. Lifecycle callbacks registered at construction track created and destroyed
 * PageContainerActivity instances by hash code. synchronize forwards to the wrapped manager unless
 * the status is already SYNCHRONIZED and at least one such activity exists; in that case the
 * trigger is parked. When the last tracked activity is destroyed, the parked trigger is replayed.
 * Configuration, listeners and status pass straight through to the wrapped manager.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

internal class ActivityAwareSynchronizationManager(
    application: Application,
    private val synchronizationManager: DynamicConfigurationSynchronizationManager
) : DynamicConfigurationSynchronizationManager {

    /**
     * Hash codes of live PageContainerActivity instances. Because this is a set, two activities
     * with equal hash codes share one entry.
     */
    private val activityHashes = HashSet<Int>()
    /**
     * Only the latest deferred trigger is kept, so a second deferred call overwrites the first.
     */
    private var pendingTrigger: DynamicConfigurationSynchronizationManager.SynchronizationTrigger? = null

    init {
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity !is PageContainerActivity) return
                activityHashes.add(activity.hashCode())
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity !is PageContainerActivity) return
                activityHashes.remove(activity.hashCode())
                // Replays only when the set becomes empty. A destroy while other containers remain
                // leaves the trigger parked.
                if (activityHashes.isEmpty()) flushPendingTrigger()
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        }
    }

    private fun hasActivePageContainers(): Boolean {
        return activityHashes.isNotEmpty()
    }

    private fun flushPendingTrigger() {
        val trigger = pendingTrigger ?: return
        // Cleared before calling synchronize so the trigger replays once. With the set now empty,
        // synchronize forwards it rather than parking it again.
        pendingTrigger = null
        synchronize(trigger)
    }

    override fun getConfiguration(): DynamicConfiguration? = synchronizationManager.getConfiguration()

    override fun synchronize(from: DynamicConfigurationSynchronizationManager.SynchronizationTrigger) {
        // Example: with status SYNCHRONIZED and one page container open, the trigger is stored and
        // nothing is forwarded. With status IDLE or SYNCHRONIZING, the call is forwarded even
        // while containers are open.
        if (status == DynamicConfigurationSynchronizationManager.SynchronizationStatus.SYNCHRONIZED && hasActivePageContainers()) {
            pendingTrigger = from
            return
        }
        synchronizationManager.synchronize(from)
    }

    override fun addListener(listener: DynamicConfigurationSynchronizationManager.StatusListener) {
        synchronizationManager.addListener(listener)
    }

    override fun removeListener(listener: DynamicConfigurationSynchronizationManager.StatusListener) {
        synchronizationManager.removeListener(listener)
    }

    override val status: DynamicConfigurationSynchronizationManager.SynchronizationStatus
        get() = synchronizationManager.status
}
