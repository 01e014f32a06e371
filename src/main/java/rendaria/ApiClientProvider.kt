package rendaria

class ApiClientProvider {
    /**
     * Each call builds a new batcher from the graph's current token and debug flag. Sending goes
     * through its own worker tracker.
     */
    fun createApiClient(): PerformanceEventSink {
        val appToken = DynamicScreenGraphInternal.getApplicationTokenManager().applicationToken
        val isDebugMode = DynamicScreenGraphInternal.getBaseConfig().isDebug
        val httpNetworkManager = ScreenManagerFactory2().createManager()
        val mainThreadPoster = DynamicScreenGraphInternal.getMainThreadPost()
        val worker = DynamicScreenGraphInternal.getWorkerThreadManager().createTracker("distant_asset_performance_tracking_sender")
        return PerformanceTrackingBatcher(appToken, isDebugMode, httpNetworkManager, mainThreadPoster, worker)
    }
}
