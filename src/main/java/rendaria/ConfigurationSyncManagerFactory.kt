package rendaria

import android.app.Application

internal class ConfigurationSyncManagerFactory {
    /**
     * Each call builds a separate synchronization stack with its own storage, tracker and core
     * manager.
     */
    fun createConfigSyncManager(): DynamicConfigurationSynchronizationManager {
        val context = DynamicScreenGraphInternal.getContext()
        val iapTracker = InAppBillingFactory().createDistantIapTracker()
        val coreManager = CoreManagerFactory().createCoreManager()
        val storage = ConfigurationSynchronizationStorageFactory(context).createSynchronizationStorage()
        val storageFile = StorageFileFactory().create()
        // Patch synchronization runs on the worker thread named "patch_synchronization".
        val synchronizationManager = DynamicConfigurationSynchronizationManagerImpl(
            manifestManager = DynamicScreenGraphInternal.getAppManifestManager(),
            billingDelegate = DynamicScreenGraphInternal.getBillingDelegate(),
            debugParamsHolder = DynamicScreenGraphInternal.getDebugParamsHolder(),
            iapTracker = iapTracker,
            coreManager = coreManager,
            configurationSynchronizationStorage = storage,
            configurationSynchronizationStorageFile = storageFile,
            inAppProvider = DynamicScreenGraphInternal.getInAppProvider(),
            mainThreadPost = DynamicScreenGraphInternal.getMainThreadPost(),
            httpClient = DynamicScreenGraphInternal.getHttpClient(),
            patchAssetFetcher = ClockSourceFactory().createConfigurationSource(),
            timeManager = DynamicScreenGraphInternal.getTimeManager(),
            patchSynchronizationWorkerThread = DynamicScreenGraphInternal.getWorkerThreadManager().getWorkerThread(
                "patch_synchronization"
            )
        )
        return ActivityAwareSynchronizationManager(
            application = context as Application,
            dynamicConfigurationSynchronizationManager = synchronizationManager
        )
    }
}
