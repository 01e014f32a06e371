package zalleto

import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Interface for providing base configuration
 */
interface BaseConfigProvider {
    /**
     * Supplies the configuration the billing module is built with on first use.
     */
    fun getBaseConfig(): BaseConfig
}
