package rendaria

import android.app.Activity
import android.content.Context

/**
 * Interface used to:
 *   - Check runtime permission
 */
interface PermissionManager {
	/**
	 * Set a listener to be notified once the permission is accepted / refused
	 */
	fun setPermissionListener(permissionResultListener: PermissionResultListener?)

	/**
	 * Ask for a list of permission
	 */
	fun requestPermissions(activity: Activity, permissionNames: List<String>)

	/**
	 * Return whether a permission is granted or not
	 */
	fun hasPermission(context: Context, permissionName: String): Boolean

	/**
	 * Listener to be notified about the permissions results
	 */
	interface PermissionResultListener {
		/**
		 * @param permissionNames Names of the Permissions asked.
		 * @param granted Whether the permissions were granted or not.
		 */
		fun onPermissionResult(permissionNames: List<String>, granted: Boolean)
	}

	/**
	 * Provide this method to call [Activity.onRequestPermissionsResult]
	 *
	 * @param activity Activity which request the given permissions
	 * @param requestCode The request code passed in [Activity.requestPermissions]
	 * @param permissions The requested permission
	 * @param grantResults The grant results for the corresponding permissions which is either
	 * {@link PackageManager#PERMISSION_GRANTED} or {@link PackageManager#PERMISSION_DENIED}.
	 *
	 * @see Activity.onRequestPermissionsResult
	 */
	fun onRequestPermissionsResult(activity: Activity,
								   requestCode: Int,
								   permissions: Array<out String>,
								   grantResults: IntArray)
}
