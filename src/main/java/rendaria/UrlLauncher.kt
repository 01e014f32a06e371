package rendaria

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Opens an url of a page in the app that handles it (the browser).
 */
internal object UrlLauncher {

    fun open(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.e("DS UrlLauncher", "No activity can open $url", e)
        }
    }
}
