/*
 * Declares a JSON-array POST that reports failure by throwing SynchronizationException rather than
 * returning a value.
 */
package rendaria

import org.json.JSONArray

internal interface HttpPoster {
    @Throws(SynchronizationException::class)
    fun post(url: String, headers: Map<String, String>, body: JSONArray)
}
