/*
 * Builds the SDK base configuration from the bundle's three credential strings, with the mobile
 * service fixed to GMS and store distribution fixed to Google.
 */
package zalleto

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution

/**
 * Implementation of BaseConfigProvider that provides Base Configuration
 * built from the bundle configuration.
 */
class BaseConfigProviderImpl(
    private val application: Application,
    private val bundleManager: BundleManager
) : BaseConfigProvider {

    override fun getBaseConfig(): BaseConfig {
        // With BundleManagerImpl, the three getBundleConfig calls share one cached parse of the
        // asset.
        return BaseConfig.create(
            application,
            bundleManager.getBundleConfig().gcpId,
            bundleManager.getBundleConfig().appId,
            bundleManager.getBundleConfig().appToken,
            MobileService.GMS,
            StoreDistribution.GOOGLE,
            false
        )
    }
}
