/*
 * Builds a DistantIapPerformanceTracker from the DynamicScreenGraph manifest and time manager,
 * with events sent through a newly created ApiClientProvider client.
 */
package rendaria

internal class DistantIapTrackerFactory {
    fun createDistantIapTracker(): DistantIapTracker {
        val appServices = DynamicScreenGraph
        val appManifest = appServices.getAppManifestManager().getAppManifest()
        val performanceTrackingSender = ApiClientProvider().createApiClient()
        val timeManager = appServices.getTimeManager()
        return DistantIapPerformanceTracker(appManifest, performanceTrackingSender, timeManager)
    }
}
