/*
 * Creates a BundleManagerImpl over ServiceLocator.context, and each call yields a separate cache.
 */
package zalleto

class BundleManagerFactory {
    fun createBundleManager(): BundleManager {
        return BundleManagerImpl(ServiceLocator.context)
    }
}
