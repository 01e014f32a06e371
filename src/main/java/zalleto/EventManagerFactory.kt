/*
 * Builds the event manager on the settings and A/B test managers that ServiceLocator holds.
 */
package zalleto

class EventManagerFactory {
    fun createEventManager(): EventManager {
        return EventManagerImpl(
            baseConfigManager = ServiceLocator.settingsManager,
            abTestManager = ServiceLocator.abTestManager
        )
    }
}
