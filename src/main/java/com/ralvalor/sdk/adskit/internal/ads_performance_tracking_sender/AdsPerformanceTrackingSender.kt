/*
 * Buffers the JSON event bodies passed to handleJson and uploads them in batches. Each new event
 * cancels the pending flush and posts it again 1.5 seconds later, so a flush runs only after 1.5
 * seconds with no new events. The flush empties the buffer into a JSONArray, builds the events URL
 * from the app ID, and hands the upload to the ThreadManager's post queue. A failed send is logged
 * with the number of events it held. The debounce works only if removeCallbacks and postDelayed
 * act on the same queue.
 */
package com.ralvalor.sdk.adskit.internal.ads_performance_tracking_sender

import android.util.Log
import com.ralvalor.sdk.basekit.BaseConfig
import dalnonix.EventSender
import dalnonix.EventSenderException
import dalnonix.JsonResponseCallback
import dalnonix.MaxState
import org.json.JSONArray
import org.json.JSONObject

/*
Collects ads performance tracking events and sends them as a single JSON array
once no new event has arrived for 1.5 seconds.
*/
class AdsPerformanceTrackingSender(
    private val networkManager: EventSender,
    private val baseConfig: BaseConfig,
    private val threadManager: ThreadManager
) : JsonResponseCallback {

    /**
     * Filled by handleJson and emptied by each flush; events that arrive after a flush wait for
     * the next one.
     */
    private val pendingEvents = mutableListOf<JSONObject>()
    /**
     * One Runnable instance is kept so removeCallbacks can find and cancel the previously
     * scheduled flush.
     */
    private val flushTask = createFlushTask()

    override fun handleJson(body: JSONObject) {
        if (MaxState.isInitialized()) {
            logDebug("AdsPerformanceTracking send(). json: $body")
        }
        pendingEvents += body
        scheduleFlush()
    }

    // region Flush events
    private fun createFlushTask() = Runnable { flushEvents(this) }

    /**
     * For example, events at 0 ms and 1000 ms cancel the first timer, and both are sent together
     * at 2500 ms.
     */
    private fun scheduleFlush() {
        threadManager.removeCallbacks(flushTask)
        threadManager.postDelayed(flushTask, 1500)
    }

    companion object {
        private const val MAX_BASE_URL = "https://tracking.example/"
        private const val MAX_DEV_BASE_URL = "https://dev.tracking.example/"
        private const val APP_TOKEN_KEY = "X-App-Token"

        private fun flushEvents(sender: AdsPerformanceTrackingSender) {
            // Counted before the list is cleared, so the error log can report how many events this
            // batch held.
            val dropCount = sender.pendingEvents.size
            val jsonArray = sender.pendingEvents.toJsonArray()
            sender.pendingEvents.clear()

            // When MaxState.isEnabled() is true the dev host is used; the result is base +
            // mediation/max/app/<appId>/device-type/android/events.
            val baseUrl = if (MaxState.isEnabled()) MAX_DEV_BASE_URL else MAX_BASE_URL
            val urlBuilder = StringBuilder(baseUrl)
                .append("mediation/max/app/")
                .append(sender.baseConfig.appId)
                .append("/device-type/android/events")

            sender.threadManager.post { postEvents(sender, urlBuilder, jsonArray, dropCount) }
        }

        private fun postEvents(
            sender: AdsPerformanceTrackingSender,
            urlBuilder: StringBuilder,
            jsonArray: JSONArray,
            dropCount: Int
        ) {
            try {
                val url = urlBuilder.toString()
                val headers = mapOf(APP_TOKEN_KEY to sender.baseConfig.appToken)
                sender.networkManager.sendEvents(url, headers, jsonArray)
            } catch (e: EventSenderException) {
                val tag = "$dropCount \"event(s)\" dropped"
                sender.logError("AdsPerformanceTracking failed. $tag", e)
            }
        }

        private fun List<JSONObject>.toJsonArray(): JSONArray {
            val jsonArray = JSONArray()
            forEach { jsonArray.put(it) }
            return jsonArray
        }
    }
    // endregion

    private fun logDebug(message: String) {
        Log.d("AdsKit", message)
    }

    private fun logError(message: String, e: Exception) {
        Log.e("AdsKit", message, e)
    }

    interface ThreadManager {
        fun removeCallbacks(runnable: Runnable)
        fun postDelayed(runnable: Runnable, delayMillis: Long)
        fun post(runnable: Runnable)
    }
}
