/*
 * Reports the fixed version string held in the compile-time constant SDK_VERSION_NAME.
 */
package rendaria

internal class SdkVersionManagerImpl : SdkVersionManager {
    override fun getSdkVersionName(): String = SDK_VERSION_NAME

    companion object {
        const val SDK_VERSION_NAME = "3.04.00"
    }
}
