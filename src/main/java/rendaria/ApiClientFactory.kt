/*
 * Builds a new ApplicationTokenManagerImpl on each call from the DynamicScreenGraph app token and
 * debug params holder.
 */
package rendaria

internal class ApiClientFactory {
    fun createApiClient(): ApplicationTokenManager {
        val sharedService = DynamicScreenGraph

        return ApplicationTokenManagerImpl(
            sharedService.getBaseConfig().getAppToken(),
            sharedService.getDebugParamsHolder()
        )
    }
}
