/*
 * Supplies the app's version name as a string.
 */
package rendaria;

public interface AppVersionSource {
    String getVersionName();
}
