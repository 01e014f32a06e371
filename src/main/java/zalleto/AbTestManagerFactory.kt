/*
 * Builds the A/B test manager on the settings manager that ServiceLocator holds.
 */
package zalleto

class AbTestManagerFactory {
    fun createAbTestManager(): AbTestManager {
        return AbTestManagerImpl(ServiceLocator.settingsManager)
    }
}
