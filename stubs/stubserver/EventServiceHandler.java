/*
 * Stand-in for the event service (event.example, dev.event.example) that the event kit sends its
 * batches to: it accepts a POSTed Json array of events and keeps each batch in memory, where a test
 * can read it back. It is not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EventServiceHandler implements HttpHandler {

    private static final List<JSONArray> batches = new ArrayList<>();

    /** The batches received so far, oldest first. */
    public static synchronized List<JSONArray> batches() {
        return new ArrayList<>(batches);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "{\"error\":\"POST a batch of events\"}");
            return;
        }
        JSONArray batch;
        try {
            batch = new JSONArray(StubServer.body(exchange));
        } catch (JSONException e) {
            StubServer.respond(exchange, 400, "{\"error\":\"a batch is a Json array\"}");
            return;
        }
        synchronized (EventServiceHandler.class) {
            batches.add(batch);
        }
        StubServer.respond(exchange, 200, "{\"received\":" + batch.length() + "}");
    }
}
