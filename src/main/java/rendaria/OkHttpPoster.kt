/*
 * Implements HttpPoster with OkHttp. It serialises a JSON array into a POST body and executes the
 * call synchronously. Non-2xx responses and I/O errors both become SynchronizationException. Each
 * instance builds its own OkHttpClient, adding full body logging only if DebugManager is enabled
 * at construction.
 */
package rendaria

import java.io.Closeable
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import java.io.IOException

internal class OkHttpPoster : HttpPoster {

    private val client: OkHttpClient = createClient()

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Checked once when the client is built, so enabling debugging later adds no logging to an
        // existing poster.
        if (DebugManager.isEnabled()) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logging)
        }

        return builder.build()
    }

    override fun post(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()

        var response: Response? = null
        // Shadows the JSONArray parameter; from here on, body refers to the response body.
        var body: ResponseBody? = null
        try {
            response = client.newCall(request).execute()
            body = response.body
            // isSuccessful covers codes 200 to 299. For example, a 404 throws with the code and
            // the response text in the message.
            if (response.isSuccessful.not()) {
                // body?.string() consumes the response body, and it runs before the finally block
                // closes it.
                throw SynchronizationException("Http request failed. response_code: ${response.code}. response_body_string: ${body?.string()}")
            }
        } catch (exception: IOException) {
            // Wraps I/O failures from execute or from reading the error body, keeping the original
            // exception as the cause.
            throw SynchronizationException("Network failure", exception)
        }
        finally {
            // Both are closed in finally on every path, including the throwing ones. Close errors
            // are swallowed so they cannot replace the exception already in flight.
            closeQuietly(response)
            closeQuietly(body)
        }
    }

    companion object {
        /**
         * toMediaTypeOrNull returns null instead of throwing if the string cannot be parsed.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        private fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ignored: Throwable) {
            }
        }
    }
}
