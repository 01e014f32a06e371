/*
 * Declares the single entry point for queuing a distant asset tracking event.
 */
package rendaria

import org.json.JSONObject

internal interface DistantAssetTrackingSender {
    fun send3(body: JSONObject)
}
