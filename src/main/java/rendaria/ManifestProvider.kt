/*
 * Supplies an AppManifest through createManifest.
 */
package rendaria

internal interface ManifestProvider {
    fun createManifest(): AppManifest
}
