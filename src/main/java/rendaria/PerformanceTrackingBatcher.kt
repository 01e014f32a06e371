package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Prepare a list of json for a batch [JSONArray] and send it through [performanceTrackingNetworkManager].
 * The network call is performed on [workerThread].
 */
internal class PerformanceTrackingBatcher(
    private val appToken: String,
    private val targetDevEnvironment: Boolean,
    private val performanceTrackingNetworkManager: HttpPoster,
    private val mainThreadPost: MainThreadPost,
    private val workerThread: WorkerThread
) : PerformanceEventSink {

    companion object {
        private const val TAG = "DIST_ASSET_PERF_TRACK"

        /**
         * Builds a [JSONArray] from the list of pending json.
         */
        private fun buildJsonArray(
            pendingEvents: List<JSONObject>
        ): JSONArray {
            val array = JSONArray()
            pendingEvents.forEach {
                array.put(it)
            }
            return array
        }
    }

    /**
     * Events collect here until the next flush, and each flush empties the list.
     */
    private val pendingEvents = mutableListOf<JSONObject>()

    override fun send(body: JSONObject) {
        if (DebugManager.isEnabled()) {
            logDebug("PerformanceTracking send(). json: $body")
        }
        pendingEvents += body
        scheduleFlush()
    }

    private fun scheduleFlush() {
        // Multiple calls can be done, that's why removing pending callback before re-posting is required.
        mainThreadPost.removeCallbacks(flushTask)
        mainThreadPost.postDelayed(1500L, flushTask)
    }

    /**
     * removeCallbacks only matches this same Runnable instance, so it is kept as a single
     * property.
     */
    private val flushTask = Runnable {
        flush()
    }

    private fun flush() {
        // The count is taken before clearing so a failed post can report how many events were
        // lost.
        val eventsCount = pendingEvents.size
        // The array is built and the list cleared before the worker runs, so the worker never
        // reads pendingEvents.
        val array = buildJsonArray(pendingEvents)
        pendingEvents.clear()
        val url = if (targetDevEnvironment) {
            "https://dev.api.sdk-service.example/performance-tracking"
        } else {
            "https://prod.api.sdk-service.example/performance-tracking"
        }
        workerThread.execute {
            sendBatch(url, array, eventsCount)
        }
    }

    /**
     * Executed on worker thread side.
     */
    private fun sendBatch(url: String, jsonObject: JSONArray, eventsCount: Int) {
        try {
            performanceTrackingNetworkManager.post(url, mapOf(
                "X-App-Token" to appToken
            ), jsonObject)
        } catch (w: SynchronizationException) {
            logError("PerformanceTracking failed. $eventsCount \"event(s)\" dropped", w)
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String, e: Exception) {
        Log.e(TAG, message, e)
    }
}
