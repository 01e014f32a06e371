/*
 * Assembles a DistantAssetPerformanceTracker from the graph: the application token, a dev or prod
 * switch taken from the debug flag, a new network manager, the main thread poster and a named
 * worker thread.
 */
package rendaria

internal class DistantAssetTrackerFactory {

    fun create(): DistantAssetTrackingSender {
        return DistantAssetPerformanceTracker(
            appToken = DynamicScreenGraph.getApplicationTokenManager().applicationToken,
            targetDevEnv = DynamicScreenGraph.getBaseConfig().isDebug,
            networkManager = DistantAssetNetworkManagerFactory().create(),
            mainThreadPost = DynamicScreenGraph.getMainThreadPost(),
            workerThread = DynamicScreenGraph.getWorkerThreadManager().createTracker("distant_asset_performance_tracking_sender")
        )
    }
}
