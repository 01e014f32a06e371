/*
 * Compile-time constants describing this image-loading module's build, plus the package and
 * version of the Glide library it pairs with; nothing is computed at runtime.
 */
package fensaro;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class GlideBuildInfo {
    public static final String PACKAGE_NAME = "com.ralvalor.android.sdk.dynamic_screen_glide";
    public static final String BUILD_TYPE = "releaseExternal";
    public static final String VERSION_NAME = "3.04.00";
    public static final boolean DEBUG = false;

    public static final String GLIDE_PACKAGE = "com.github.bumptech.glide";
    public static final String GLIDE_VERSION = "4.13.2";
}
