/*
 * Creates a new PermissionRequester as the PermissionManager on each call.
 */
package rendaria

internal class PermissionRequesterFactory {

    fun createPermissionRequester(): PermissionManager {
        return PermissionRequester()
    }
}
