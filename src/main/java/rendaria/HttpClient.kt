/*
 * Abstracts network calls: a GET returning a nullable string body, a connectivity check, and a
 * JSON-plus-file upload reporting success as a boolean.
 */
package rendaria

import org.json.JSONObject
import java.io.File

internal interface HttpClient {
    fun get(url: String, headers: Map<String, String>): String?
    fun isConnected(): Boolean
    fun upload(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean
}
