/*
 * Creates a new BillingServiceImpl configured by ServiceLocator.settingsManager on each call.
 */
package zalleto

class BillingServiceFactory {
    fun createBillingService(): BillingManager2 {
        return BillingServiceImpl(ServiceLocator.settingsManager)
    }
}
