/*
 * Turns configuration load attempt callbacks into JSON performance events and hands each one to
 * the event sink. Every event gets its event type, the shared fields from putCommonFields and a
 * details object from buildDetails. The success and failure events add their own keys to that
 * details object. Building and sending share one try block, so a JSONException drops that event
 * after printing its stack trace.
 */
package rendaria

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends event on configuration loading.
 */
internal class ConfigurationLoadingEventSender(
	private val appManifest: AppManifest,
	private val performanceTrackingSender: PerformanceEventSink,
) : LoadAttemptListener {

	companion object {
		/**
		 * Written as format_version into every event, so consumers can tell the layout apart.
		 */
		private const val FORMAT_VERSION = 1
	}

	/**
	 * Compute the common events details
	 */
	private fun buildDetails(): JSONObject {
		// A new object is built on each call, so each event can add its own keys without touching
		// the other events.
		return JSONObject().apply {
			put("locale", appManifest.locale)
			put("qualifier_screen_size_category", appManifest.screenSizeCategory)
			put("placement_key_to_requirements", JSONObject(appManifest.placementRequirements))
			put("capabilities", JSONArray(appManifest.capabilitySet))
		}
	}

	/**
	 * Add common keys to any event JSON
	 */
	private fun putCommonFields(jsonObject: JSONObject, loadAttemptId: String) {
		jsonObject.put("format_version", FORMAT_VERSION)
		jsonObject.put("attempt_id", loadAttemptId)
		// This is the device clock in milliseconds when the event is built, not when the load
		// itself happened.
		jsonObject.put("local_time", System.currentTimeMillis())
		jsonObject.put("application_version", appManifest.versionName)
		jsonObject.put("ds_sdk_version", appManifest.sdkVersion)
		jsonObject.put("installation_id", appManifest.installationIdValue)
	}

	override fun onLoadAttemptStarted(loadAttemptId: String) {
		try {
			JSONObject()
				.apply {
					put("event_type", "ds3_configuration_loading_started")
					putCommonFields(this, loadAttemptId)
					// Details are attached as a JSON string, not as a nested object, so readers
					// must parse them a second time.
					put("details", buildDetails().toString())
				}
				.run {
					performanceTrackingSender.send(this)
				}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	override fun onLoadAttemptSucceeded(
		loadAttemptId: String,
		dynamicConfigurationId: String,
		elapsedTimeInMs: Long
	) {
		try {
			JSONObject()
				.apply {
					put("event_type", "ds3_configuration_loading_succeeded")
					putCommonFields(this, loadAttemptId)
					val details = buildDetails()
					// elapsed_time sits in the details rather than in the common fields, so only
					// finished attempts carry it.
					details.put("elapsed_time", elapsedTimeInMs)
					details.put("dynamic_configuration_id", dynamicConfigurationId)
					put("details", details.toString())
				}
				.run {
					performanceTrackingSender.send(this)
				}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	override fun onLoadAttemptFailed(
		loadAttemptId: String,
		errorType: String,
		errorMessage: String,
		elapsedTimeInMs: Long
	) {
		try {
			JSONObject()
				.apply {
					put("event_type", "ds3_configuration_loading_failed")
					putCommonFields(this, loadAttemptId)
					val details = buildDetails()
					details.put("elapsed_time", elapsedTimeInMs)
					details.put("error_type", errorType)
					details.put("error_reason", errorMessage)
					put("details", details.toString())
				}
				.run {
					performanceTrackingSender.send(this)
				}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}
}
