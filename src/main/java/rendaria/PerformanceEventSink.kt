/*
 * Receives JSON bodies to be sent as performance tracking events.
 */
package rendaria

import org.json.JSONObject

internal interface PerformanceEventSink {
    fun send(body: JSONObject)
}
