/*
 * Creates the network manager that the distant asset tracker uses.
 */
package rendaria

internal class DistantAssetNetworkManagerFactory {

    fun create(): DistantAssetPerformanceTrackingNetwork {
        return DistantAssetNetworkManagerImpl()
    }
}
