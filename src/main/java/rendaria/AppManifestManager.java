package rendaria;

/**
 * Gives the {@link AppManifest} that describes this app to the configuration service.
 */
interface AppManifestManager {
    AppManifest getAppManifest();

    /**
     * Version name of the app as its manifest gives it.
     */
    String getAppVersionName();
}
