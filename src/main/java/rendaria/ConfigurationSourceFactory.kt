/*
 * Builds a LoadAttemptListener by pairing the app manifest held by DynamicScreenGraph with a newly
 * created API client.
 */
package rendaria

internal class ConfigurationSourceFactory {

    fun createConfigurationSource(): LoadAttemptListener {
        return ConfigurationLoadingEventSender(DynamicScreenGraph.getAppManifestManager().appManifest,
                ApiClientProvider().createApiClient()
        )
    }
}
