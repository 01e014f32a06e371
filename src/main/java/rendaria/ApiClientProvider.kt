/*
 * Builds a new PerformanceEventSink on each call. It takes the application token, the debug flag,
 * the main-thread poster and a named worker tracker from DynamicScreenGraph, and passes them to a
 * PerformanceTrackingBatcher.
 */
package rendaria

internal class ApiClientProvider {
    fun createApiClient(): PerformanceEventSink {
        val appToken = DynamicScreenGraph.getApplicationTokenManager().applicationToken
        val isDebugMode = DynamicScreenGraph.getBaseConfig().isDebug
        // Each call creates its own OkHttpPoster instead of taking one from the graph.
        val httpNetworkManager = OkHttpPoster()
        val mainThreadPoster = DynamicScreenGraph.getMainThreadPost()
        val worker = DynamicScreenGraph.getWorkerThreadManager().createTracker("distant_asset_performance_tracking_sender")
        return PerformanceTrackingBatcher(appToken, isDebugMode, httpNetworkManager, mainThreadPoster, worker)
    }
}
