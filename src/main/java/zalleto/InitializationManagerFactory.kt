/*
 * Wires the initialization manager to seven managers from the service locator; each access may
 * create that manager on first use.
 */
package zalleto

class InitializationManagerFactory {
    fun create(): PublishingApi {
        return InitializationManager(
            abTestManager = ServiceLocator.abTestManager,
            accountManager = ServiceLocator.accountManager,
            adsManager = ServiceLocator.adsManager,
            billingManager = ServiceLocator.billingManager,
            dynamicScreenManager = ServiceLocator.dynamicScreenManager,
            eventManager = ServiceLocator.eventManager,
            sessionManager = ServiceLocator.sessionManager
        )
    }
}
