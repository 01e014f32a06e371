/*
 * Checks and requests Android runtime permissions and reports the outcome to one listener.
 * requestPermissions asks the system only for permissions still missing, and the Activity must
 * then forward its permission result to onRequestPermissionsResult. That method turns the result
 * into a single all-or-nothing flag for the listener.
 */
package rendaria

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class PermissionRequester : PermissionManager {

    /**
     * Only one listener is held, and a new call to setPermissionListener replaces it; with no
     * listener set, results are dropped.
     */
    private var listener: PermissionManager.PermissionResultListener? = null

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes belong to other callers and are ignored.
        if (requestCode != REQUEST_CODE) return
        listener?.let {
            // An empty permissions array, as with an interrupted request, returns without
            // notifying the listener.
            if (permissions.isEmpty()) return
            //Only granted if all permissions have been granted.
            var granted = true
            for (permission in permissions) {
                // Grant state is checked again through hasPermission instead of reading
                // grantResults, so one denied permission makes the whole result false.
                if (!hasPermission(activity, permission)) {
                    granted = false
                    break
                }
            }
            it.onPermissionResult(permissions.toList(), granted)
        }
    }

    override fun requestPermissions(activity: Activity, permissionNames: List<String>) {
        //filter all permissions which are not granted.
        val permissionsToAsk = permissionNames.filter {
            !hasPermission(activity, it)
        }
        // When every permission is already granted, no system prompt is shown and the listener is
        // told true at once, with the full requested list.
        if (permissionsToAsk.isEmpty()) {
            listener?.onPermissionResult(permissionNames, true)
        } else {
            // Only the missing permissions are asked for, so the later callback lists only those.
            ActivityCompat.requestPermissions(activity, permissionsToAsk.toTypedArray(), REQUEST_CODE)
        }
    }

    override fun setPermissionListener(listener: PermissionManager.PermissionResultListener?) {
        this.listener = listener
    }

    override fun hasPermission(context: Context, permissionName: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
    }

    private companion object {
        /**
         * Matches the request code sent to the system with the one checked in
         * onRequestPermissionsResult.
         */
        const val REQUEST_CODE = 4243
    }
}
