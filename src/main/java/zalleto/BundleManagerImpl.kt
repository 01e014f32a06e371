/*
 * Loads the bundle config on the first request and reuses it, so later calls return the same
 * AdsBundle.
 */
package zalleto

import android.content.Context

/**
 * Implementation of BundleManager that loads and caches bundle configuration
 */
class BundleManagerImpl(context: Context) : BundleManager {

    /**
     * The default lazy is synchronized, and if loading throws, the next access retries the load.
     */
    private val bundleConfigLazy = lazy { loadBundleConfig(context) }

    override fun getBundleConfig(): AdsBundle {
        return getCachedBundleConfig()
    }

    private fun loadBundleConfig(context: Context): AdsBundle {
        return BundleConfigLoader().loadBundleConfig(context)
    }

    private fun getCachedBundleConfig(): AdsBundle {
        return bundleConfigLazy.value
    }

}
