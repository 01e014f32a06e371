/*
 * Assembles the ImageLoadingCallback used for distant asset performance tracking from app and SDK
 * version names, the installation id, a tracker, the configuration synchronization manager and the
 * time manager.
 */
package rendaria

internal class DistantAssetPerformanceTrackingManagerFactory {

    fun createDistantAssetPerformanceTrackingManager(): ImageLoadingCallback {
        // The version names and installation id getters run once, when this method is called; the
        // resulting values are passed to the constructor.
        return DistantAssetPerformanceTrackingManagerImpl(
            DynamicScreenGraph.getApplicationVersionSource().versionName,
            DistantAssetTrackerFactory().create(),
            DynamicScreenGraph.getSdkVersionManager().getSdkVersionName(),
            DynamicScreenGraph.getInstallationIdManager().getInstallationId(),
            DynamicScreenGraph.getDynamicConfigurationSynchronizationManager(),
            DynamicScreenGraph.getTimeManager()
        )
    }
}
