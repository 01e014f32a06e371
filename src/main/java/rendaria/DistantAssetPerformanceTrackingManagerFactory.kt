package rendaria

internal class DistantAssetPerformanceTrackingManagerFactory {

    /**
     * Creates a new manager on each call; app version, SDK version and installation id are read
     * once, at creation.
     */
    fun createDistantAssetPerformanceTrackingManager(): ImageLoadingCallback {
        return DistantAssetPerformanceTrackingManagerImpl(
            DynamicScreenGraph.appVersionManager.version,
            DistantAssetTrackerFactory().create(),
            DynamicScreenGraph.sdkVersionManager.getSdkVersionName(),
            DynamicScreenGraph.installationIdManager.getInstallationId(),
            DynamicScreenGraph.dynamicConfigurationSynchronizationManager,
            DynamicScreenGraph.timeManager
        )
    }
}
