/*
 * Assembles the configuration synchronizer from collaborators supplied by the graph, plus an IAP
 * tracker, core manager, storage and storage file built here. It then wraps the synchronizer in a
 * manager that is also handed the application.
 */
package rendaria

import android.app.Application

internal class ConfigurationSyncManagerFactory {
    fun createConfigSyncManager(): DynamicConfigurationSynchronizationManager {
        val context = DynamicScreenGraph.getContext()
        val iapTracker = DistantIapTrackerFactory().createDistantIapTracker()
        val coreManager = CoreManagerFactory().createCoreManager()
        val storage = ConfigurationSynchronizationStorageFactory(context).createSynchronizationStorage()
        val storageFile = StorageFileFactory().create()
        // Every dependency is passed by name, and each call creates a new worker thread tracker
        // named patch_synchronization for this synchronizer.
        val synchronizationManager = ConfigurationSynchronizer(
            appManifestManager = DynamicScreenGraph.getAppManifestManager(),
            billingDelegate = DynamicScreenGraph.getBillingDelegate(),
            debugManager = DynamicScreenGraph.getDebugParamsHolder(),
            distantIapPerformanceTrackingManager = iapTracker,
            dynamicConfigurationSynchronizationApi = coreManager,
            dynamicConfigurationSynchronizationStorage = storage,
            dynamicConfigurationSynchronizationStorageFile = storageFile,
            inAppProvider = DynamicScreenGraph.getInAppProvider(),
            mainThreadPost = DynamicScreenGraph.getMainThreadPost(),
            networkManager = DynamicScreenGraph.getHttpClient(),
            synchronizationPerformanceTrackingManager = ConfigurationSourceFactory().createConfigurationSource(),
            timeManager = DynamicScreenGraph.getTimeManager(),
            workerThreadPost = DynamicScreenGraph.getWorkerThreadManager().createTracker(
                "patch_synchronization"
            )
        )
        // The cast throws ClassCastException unless the graph context is the Application instance.
        return ActivityAwareSynchronizationManager(
            application = context as Application,
            synchronizationManager = synchronizationManager
        )
    }
}
