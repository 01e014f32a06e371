/*
 * Collects distant asset performance events as JSON objects and sends them in batches. Each send3
 * call adds an event to a pending list and restarts a 1500 ms delayed flush on the main thread
 * poster. When the flush runs, it copies the pending events into a JSONArray, empties the list and
 * hands the array to the worker thread. The worker thread posts the array to the dev or prod
 * endpoint with the app token header. A failed send is logged and the batch is lost.
 */
package rendaria

import android.annotation.SuppressLint
import android.util.Log
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("LogNotTimber")
internal class DistantAssetPerformanceTracker(
    private val appToken: String,
    private val targetDevEnv: Boolean,
    private val networkManager: DistantAssetPerformanceTrackingNetwork,
    private val mainThreadPost: MainThreadPost,
    private val workerThread: WorkerThread,
) : DistantAssetTrackingSender {

    /**
     * Buffers events between flushes. A flush reads it and then empties it.
     */
    private val pendingEvents = ArrayList<JSONObject>()
    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel the flush posted by
     * the previous send3 call.
     */
    private val flushRunnable = createFlushTask()

    // region send
    /** events schedule  */
    override fun send3(body: JSONObject) {
        // The debug log is written only once StartupFlag reports ready, but the event is queued
        // either way.
        if (StartupFlag.isReady()) {
            logDebug("DistantAssetPerformanceTracking send(). json: $body")
        }

        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun scheduleFlush() {
        // Debounce: each send resets the timer. Sends at 0, 1000 and 2000 ms give one flush at
        // 3500 ms carrying three events.
        mainThreadPost.removeCallbacks(flushRunnable)
        mainThreadPost.postDelayed(delayMs = 1500, runnable = flushRunnable)
    }
    // endregion

    // region flush
    private fun createFlushTask(): Runnable {
        return Runnable {
            flushPendingEvents()
        }
    }

    private fun flushPendingEvents() {
        // The count is taken before the clear so that the error log can still report how many
        // events were dropped.
        val eventCount = pendingEvents.size

        val eventsDataArray = pendingEvents.toJsonArray()
        // Clearing after the copy means events added from now on go into the next batch, not into
        // this one.
        pendingEvents.clear()

        val endpoint = if (targetDevEnv) DEV_ENDPOINT else PROD_ENDPOINT

        val task = Runnable {
            sendEvents(endpoint, eventsDataArray, eventCount)
        }

        // The network call runs on the worker thread rather than on the poster that ran the flush.
        workerThread.execute(task)
    }

    private fun sendEvents(
        endpoint: String,
        jsonObject: JSONArray,
        eventCount: Int,
    ) {
        try {
            val headers = mapOf("X-App-Token" to appToken)
            networkManager.sendRequest(endpoint, headers, jsonObject)
        } catch (e: DistantAssetPerformanceTrackingNetworkException) {
            logError("DistantAssetPerformanceTracking failed. $eventCount \"event(s)\" dropped", e)
        }
    }
    // endregion

    // region log
    private fun logDebug(message: String) = Log.d(TAG, message)

    private fun logError(
        message: String,
        e: Exception,
    ) = Log.e(TAG, message, e)
    // endregion

    companion object DistantAssetPerformanceTrackerCompanion {
        private const val TAG = "DIST_ASSET_PERF_TRACK"
        private const val DEV_ENDPOINT = "https://dev.event.asset-tracking.example/event"
        private const val PROD_ENDPOINT = "https://prod.event.asset-tracking.example/event"

        private fun List<JSONObject>.toJsonArray(): JSONArray {
            val array = JSONArray()
            for (item in this) {
                array.put(item)
            }
            return array
        }
    }
}
