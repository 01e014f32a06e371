/*
 * Assembles a new DynamicScreenSynchronizer on each call from the shared dependencies exposed by
 * DynamicScreenGraph.
 */
package rendaria

internal class CoreManagerFactory {
    fun createCoreManager(): DynamicScreenSynchronizer {
        val sharedService = DynamicScreenGraph

        // Arguments are passed positionally, so their order must match the
        // DynamicScreenSynchronizer constructor parameters.
        return DynamicScreenSynchronizer(
            sharedService.getBaseConfig(),
            sharedService.getApplicationTokenManager(),
            sharedService.getApplicationVersionSource(),
            sharedService.getMobileServicesDelegate(),
            sharedService.getAppManifestManager(),
            sharedService.getHttpClient(),
            sharedService.getSdkVersionManager()
        )
    }
}
