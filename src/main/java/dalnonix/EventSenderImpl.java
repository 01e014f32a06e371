package dalnonix;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;

/**
 * Posts events as a JSON array to the given url
 */
public final class EventSenderImpl implements EventSender
{
    private static final int TIMEOUT_MS = 10_000;

    /**
     * Sends the events in one POST request
     *
     * @param url     Where the events are posted
     * @param headers Request headers
     * @param events  Events to post
     * @throws EventSenderException on a network failure or a response other than 2xx
     */
    @Override
    public final void sendEvents(final String url,
                                 final Map<String, String> headers,
                                 final JSONArray events)
    throws EventSenderException
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(events.toString().getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            if (code < 200 || code >= 300)
            {
                throw new EventSenderException("Events rejected with HTTP " + code + " by " + url);
            }
        }
        catch (IOException e)
        {
            throw new EventSenderException("Events not sent to " + url, e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
