/*
 * Stand-in for the dynamic-screen SDK's tracking endpoints: the performance tracking of the SDK service
 * (prod/dev.api.sdk-service.example/performance-tracking: configuration loading, in-app loading) and the
 * asset tracking (prod/dev.event.asset-tracking.example/event: image and video loading). Each takes a
 * POSTed JSON array of events, each with its "event_type", from an app that sends its X-App-Token, and
 * answers how many it received.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackingBatchHandler implements HttpHandler {

    private static final Pattern EVENT_TYPE = Pattern.compile("\"event_type\"\\s*:\\s*\"([^\"]+)\"");

    private final String path;

    public TrackingBatchHandler(String path) {
        this.path = path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !path.equals(exchange.getRequestURI().getPath())) {
            StubServer.respond(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (exchange.getRequestHeaders().getFirst("X-App-Token") == null) {
            StubServer.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
            return;
        }
        String body = StubServer.body(exchange).trim();
        int received = 0;
        Matcher matcher = EVENT_TYPE.matcher(body);
        while (matcher.find()) {
            received++;
        }
        if (!body.startsWith("[") || !body.endsWith("]") || received == 0) {
            StubServer.respond(exchange, 400, "{\"error\":\"expected a JSON array of events\"}");
            return;
        }
        StubServer.respond(exchange, 200, "{\"received\":" + received + "}");
    }
}
