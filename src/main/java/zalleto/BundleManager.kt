package zalleto

/**
 * Interface for managing bundle configuration
 */
interface BundleManager {
    /**
     * Gets the loaded bundle configuration
     * @return The loaded AdsBundle configuration
     */
    fun getBundleConfig(): AdsBundle
}
