package rendaria

internal class DistantAssetTrackerFactory {

    fun create(): DistantAssetTrackingSender {
        // Debug builds send to the dev endpoint; each call creates its own named worker thread and
        // network manager.
        return DistantAssetPerformanceTracker(
            appToken = DynamicScreenGraph.appManager.applicationToken,
            targetDevEnv = DynamicScreenGraph.buildConfig.isDebug(),
            networkManager = DistantAssetNetworkManagerFactory().create(),
            mainThreadPost = DynamicScreenGraph.mainThreadPost,
            workerThread = DynamicScreenGraph.workerThreadManager.createWorkerThread("distant_asset_performance_tracking_sender")
        )
    }
}
