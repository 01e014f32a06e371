/*
 * Holds compile-time constants for this library build: the debug flag, the package name and the
 * build type.
 */
package dravario;

public final class AbTestBuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.ralvalor.sdk.abtestkit";
  public static final String BUILD_TYPE = "releaseExternal";
}
