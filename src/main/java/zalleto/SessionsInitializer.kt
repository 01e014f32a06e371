/*
 * Starts SessionsKit with the base config, fetched from the provider each time initialize is
 * called.
 */
package zalleto

import com.ralvalor.sdk.sessionskit.SessionsKit

internal class SessionsInitializer(private val baseConfigManager: BaseConfigProvider) : Initializer {
    override fun initialize() {
        val baseConfig = baseConfigManager.getBaseConfig()
        SessionsKit.init(baseConfig)
    }
}
