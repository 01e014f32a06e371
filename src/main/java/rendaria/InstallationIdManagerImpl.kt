/*
 * Supplies the installation id by reading it from BaseConfig on each call.
 */
package rendaria

import com.ralvalor.sdk.basekit.BaseConfig

internal class InstallationIdManagerImpl(private val baseConfig: BaseConfig) : InstallationIdManager {
    override fun getInstallationId(): String = baseConfig.installationId
}
