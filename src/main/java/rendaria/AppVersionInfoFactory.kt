package rendaria

internal class AppVersionInfoFactory {
    /**
     * Each call builds a new provider from the manifest version name and the debug params.
     */
    fun createAppVersionInfo(): AppVersionSource {
        return AppVersionProvider(
            appVersionName = DynamicScreenGraphInternal.getManifestProvider().appVersionName,
            settingsProvider = DynamicScreenGraphInternal.getDebugParamsHolder()
        )
    }
}
