/*
 * Builds a SessionsInitializer wired to the settings manager from ServiceLocator.
 */
package zalleto

internal class InitializerFactory {
    fun createInitializer(): Initializer {
        val baseConfigManager = ServiceLocator.settingsManager
        return SessionsInitializer(baseConfigManager)
    }
}
