/*
 * Serves the provider's manifest and reads the app's version name from the package manager on each
 * call.
 */
package rendaria

import android.content.Context

/**
 * Builds the manifest once, on first use.
 */
internal class AppManifestManagerImpl(
    private val context: Context,
    private val manifestProvider: ManifestProvider
) : AppManifestManager {

    private val manifest: AppManifest by lazy { manifestProvider.createManifest() }

    override fun getAppManifest(): AppManifest = manifest

    /**
     * A null versionName comes back as an empty string.
     */
    override fun getAppVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
