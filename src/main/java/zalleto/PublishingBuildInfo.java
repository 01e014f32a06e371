/*
 * Compile-time constants for the publishing module: its package name, build type, version, debug
 * flag and a separate SDK version.
 */
package zalleto;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class PublishingBuildInfo {
    public static final String PACKAGE_NAME = "com.ralvalor.sdk.publishing";
    public static final String BUILD_TYPE = "releaseExternal";
    public static final String VERSION_NAME = "1.01.05";

    public static final boolean DEBUG = false;

    public static final String SDK_VERSION = "1.02.03";
}
