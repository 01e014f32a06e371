/*
 * Stand-in for the ads performance tracking service (tracking.example, dev.tracking.example), which
 * the ads kit's AdsPerformanceTrackingSender posts its batches to:
 * POST /mediation/max/app/{appId}/device-type/android/events, header X-App-Token, body a JSON array
 * of events. Accepted batches are kept in memory, where a test can read them back.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdsTrackingHandler implements HttpHandler {

    private static final Pattern EVENTS_PATH = Pattern.compile("/mediation/max/app/([^/]+)/device-type/android/events");

    private static final List<JSONArray> batches = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher path = EVENTS_PATH.matcher(exchange.getRequestURI().getPath());
        if (!"POST".equals(exchange.getRequestMethod()) || !path.matches()) {
            StubServer.respond(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-App-Token");
        if (token == null || token.isEmpty()) {
            StubServer.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
            return;
        }
        JSONArray events;
        try {
            events = new JSONArray(StubServer.body(exchange));
        } catch (JSONException e) {
            StubServer.respond(exchange, 400, "{\"error\":\"body is not a JSON array\"}");
            return;
        }
        synchronized (batches) {
            batches.add(events);
        }
        StubServer.respond(exchange, 200, "{\"accepted\":" + events.length() + "}");
    }

    /** The batches accepted so far, oldest first. */
    public static List<JSONArray> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }
}
