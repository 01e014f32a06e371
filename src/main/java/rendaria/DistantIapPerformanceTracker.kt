/*
 * Reports the start, success and failure of a distant iap load as JSON events handed to the
 * injected PerformanceEventSink. Each track method sets its own event_type and builds a details
 * object, then addCommonFields stamps the shared identifying fields before the event is sent. A
 * JSONException raised while building or sending an event is caught and logged, so it never
 * reaches the caller.
 */
package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class DistantIapPerformanceTracker(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceEventSink,
    private val timeManager: TimeManager
): DistantIapTracker {

    /**
     * Called after event_type and details in every track method, so all three event types carry
     * the same manifest, attempt id, format version and local time fields. The same loadAttemptId
     * passed to the started and the succeeded or failed call ties those events to one attempt.
     */
    private fun addCommonFields(ev: JSONObject, loadAttemptId: String) {
        ev.put("application_version", appManifest.versionName)
        ev.put("ds_sdk_version", appManifest.sdkVersion)
        ev.put("installation_id", appManifest.installationIdValue)
        ev.put("attempt_id", loadAttemptId)
        ev.put("format_version", FORMAT_VERSION)
        ev.put("local_time", timeManager.getCurrentTime())
    }

    override fun trackLoadingStarted(
        dynamicConfigurationId: String,
        loadAttemptId: String,
        productIds: List<String>
    ) {
        val ev = JSONObject()
        try {
            ev.put("event_type", "distant_iap_loading_started")
            val details = JSONObject()
            details.put("product_ids", JSONArray(productIds))
            details.put("dynamic_configuration_id", dynamicConfigurationId)
            // details is stored as a JSON string rather than a nested object, so a reader has to
            // parse it a second time.
            ev.put("details", details.toString())
            addCommonFields(ev, loadAttemptId)
            performanceTrackingSender.send(ev)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading started: failed", e)
        }
    }

    override fun trackLoadingSucceeded(dynamicConfigurationId: String, loadAttemptId: String, elapsedTimeInMs: Long) {
        val ev = JSONObject()
        try {
            ev.put("event_type", "distant_iap_loading_succeeded")
            val details = JSONObject()
            // The elapsed time is in milliseconds as given by the caller; no clock is read here.
            details.put("elapsed_time", elapsedTimeInMs)
            details.put("dynamic_configuration_id", dynamicConfigurationId)
            ev.put("details", details.toString())
            addCommonFields(ev, loadAttemptId)
            performanceTrackingSender.send(ev)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading succeeded failed", e)
        }
    }

    override fun trackLoadingFailed(
        dynamicConfigurationId: String,
        loadAttemptId: String,
        errorType: String,
        elapsedTimeInMs: Long
    ) {
        val ev = JSONObject()
        try {
            ev.put("event_type", "distant_iap_loading_failed")
            val details = JSONObject()
            details.put("elapsed_time", elapsedTimeInMs)
            details.put("error_", errorType)
            details.put("dynamic_configuration_id", dynamicConfigurationId)
            ev.put("details", details.toString())
            addCommonFields(ev, loadAttemptId)
            performanceTrackingSender.send(ev)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading failed: failed", e)
        }
    }

    companion object {
        /**
         * Sent as format_version on every event through addCommonFields.
         */
        private const val FORMAT_VERSION = 1
    }
}
