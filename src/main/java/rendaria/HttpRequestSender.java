/*
 * Implements the HTTP client on top of OkHttp. A GET returns the body text of a successful
 * response. An upload POSTs a JSON form and, on status 200 or 201, streams the response body into
 * a file through the injected writer. Both calls run synchronously on the calling thread and
 * report failure as null or false instead of throwing IO errors. Connection status is delegated to
 * the injected checker.
 */
package rendaria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpRequestSender implements HttpClient
{
    private final OkHttpClient httpClient;

    private final StreamToFileWriter fileWriter;

    /**
     * Every upload body is sent with this UTF-8 JSON content type.
     */
    private final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");

    private final HttpRequestSender.ConnectionChecker connectionChecker;

    public HttpRequestSender(final OkHttpClient httpClient,
                             final StreamToFileWriter fileWriter,
                             final HttpRequestSender.ConnectionChecker connectionChecker)
    {
        Preconditions.checkNotNull(httpClient);
        Preconditions.checkNotNull(fileWriter);
        Preconditions.checkNotNull(connectionChecker);

        this.httpClient = httpClient;
        this.fileWriter = fileWriter;
        this.connectionChecker = connectionChecker;
    }

    /**
     * Returns null when execute throws IOException, when the status is outside 200 to 299, or when
     * there is no body.
     */
    private String executeRequest(final Request request)
    {
        String responseText = null;

        Response response = null;

        ResponseBody body = null;

        try
        {
            response = httpClient.newCall(request).execute();

            if (response.isSuccessful())
            {
                body = response.body();

                if (body != null)
                {
                    responseText = body.string();
                }
            }
        }
        catch (final IOException e)
        {
            responseText = null;
        }
        finally
        {
            // Runs on every path, including after an exception, so the response and body are
            // released.
            IoUtils.closeQuietly(response, body);
        }

        return responseText;
    }

    @Override
    public String get(final String url, final Map<String, String> headers)
    {
        final Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .build();

        return executeRequest(request);
    }

    @Override
    public boolean isConnected()
    {
        return this.connectionChecker.isConnected();
    }

    @Override
    public boolean upload(final String url,
                          final Map<String, String> headers,
                          final JSONObject form,
                          final File output)
    {
        // The whole form is serialized with toString, so a null form throws NullPointerException
        // before any request is made.
        final RequestBody body = RequestBody.create(this.jsonMediaType,
                                                    form.toString());

        final Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .post(body)
                .build();

        final Call call = httpClient.newCall(request);

        Response response = null;

        try
        {
            response = call.execute();

            final int code = response.code();

            // Only 200 and 201 count as success; other 2xx codes, such as 204, go to the else
            // branch and the method returns false.
            final boolean success = (code == 200 || code == 201);

            if (success)
            {
                InputStream inputStream = null;

                try
                {
                    final ResponseBody responseBody = response.body();

                    if (responseBody == null)
                    {
                        return false;
                    }

                    inputStream = responseBody.byteStream();

                    // Returns whatever the file writer reports, so a failed write also yields
                    // false.
                    return this.fileWriter.write(inputStream, output);
                }
                catch (final IOException e)
                {
                    return false;
                }
                finally
                {
                    // If close throws, the IOException replaces the pending return and is caught
                    // by the outer catch, so the method returns false even after a successful
                    // write.
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                }
            }
            else
            {
                // Non-success responses are closed here to release their resources.
                response.close();
            }
        }
        catch (final IOException e)
        {
            // Nothing to do
        }

        // Reached for non-success status codes and when execute or close throws IOException.
        return false;
    }

    public interface ConnectionChecker
    {
        boolean isConnected();
    }
}
