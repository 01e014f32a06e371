/*
 * Exposes the graph's internal configuration synchronization manager through the public adapter;
 * each call builds a new adapter.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager

internal class SynchronizationManagerFactory {
    fun createSynchronizationManager(): SynchronizationManager {
        return DynamicConfigurationSyncManager(
            dynamicConfigurationSynchronizationManager = DynamicScreenGraph.getDynamicConfigurationSynchronizationManager()
        )
    }
}
