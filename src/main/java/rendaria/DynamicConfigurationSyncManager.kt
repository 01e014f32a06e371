/*
 * Adapts the internal synchronization manager to the public SynchronizationManager. Status values
 * are mapped one to one, and a start request becomes a synchronize call tagged as coming from the
 * application. Each internal status change is forwarded to the registered public listeners.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import rendaria.DynamicConfigurationSynchronizationManager.StatusListener
import rendaria.DynamicConfigurationSynchronizationManager.SynchronizationStatus
import rendaria.DynamicConfigurationSynchronizationManager.SynchronizationTrigger

internal class DynamicConfigurationSyncManager(
    private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager
) : SynchronizationManager {

    private val listeners = mutableListOf<SynchronizationManager.Listener>()

    private fun createConfigurationListener(): StatusListener {
        return object : StatusListener {
            override fun onStatusChanged(previousStatus: SynchronizationStatus) {
                // Iterates over a copy, so a listener may add or remove listeners while it is
                // being notified; the previous status is not passed on.
                listeners.toList().forEach { listener ->
                    listener.onStatusChanged()
                }
            }
        }
    }

    init {
        // Registered once at construction and never removed, so the internal manager keeps a
        // reference to this listener.
        dynamicConfigurationSynchronizationManager.addListener(createConfigurationListener())
    }

    override fun getStatus(): SynchronizationManager.Status {
            return dynamicConfigurationSynchronizationManager.status.let {
                when (it) {
                    SynchronizationStatus.IDLE -> SynchronizationManager.Status.IDLE
                    SynchronizationStatus.SYNCHRONIZING -> SynchronizationManager.Status.SYNCHRONIZING
                    SynchronizationStatus.SYNCHRONIZED -> SynchronizationManager.Status.SYNCHRONIZED
                }
            }
    }


    override fun startSynchronization() {
        dynamicConfigurationSynchronizationManager.synchronize(SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL)
    }

    override fun addListener(listener: SynchronizationManager.Listener) {
        // Duplicates are ignored, so each listener is notified once per status change.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: SynchronizationManager.Listener) {
        listeners.remove(listener)
    }
}
