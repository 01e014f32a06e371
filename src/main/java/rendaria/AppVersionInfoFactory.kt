/*
 * Builds the app version source from the manifest's version name and the debug parameters holder.
 */
package rendaria

internal class AppVersionInfoFactory {
    fun createAppVersionInfo(): AppVersionSource {
        return AppVersionProvider(
            DynamicScreenGraph.getAppManifestManager().appVersionName,
            DynamicScreenGraph.getDebugParamsHolder()
        )
    }
}
