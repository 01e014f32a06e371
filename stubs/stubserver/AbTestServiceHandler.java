/*
 * Stand-in for the A/B test service (abtesting.<gcp id>.example and its dev. host) that the A/B test
 * kit asks for a variation: for {"installation_id", "abtest_key"} it answers {"key": variation}, the
 * variation picked among the ones configured for that key by a stable hash of installation id and key,
 * so an installation always gets the same one. A key with no configured variations is unknown (404).
 * It is not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AbTestServiceHandler implements HttpHandler {

    private static final Map<String, List<String>> variations = new ConcurrentHashMap<>();

    /** Configures the variations the service runs for {@code key}. */
    public static void setVariations(String key, List<String> keyVariations) {
        variations.put(key, new ArrayList<>(keyVariations));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())
                || exchange.getRequestHeaders().getFirst("X-App-Key") == null) {
            StubServer.respond(exchange, 400, "{\"error\":\"POST with an X-App-Key\"}");
            return;
        }
        String installationId;
        String key;
        try {
            JSONObject request = new JSONObject(StubServer.body(exchange));
            installationId = request.getString("installation_id");
            key = request.getString("abtest_key");
        } catch (JSONException e) {
            StubServer.respond(exchange, 400, "{\"error\":\"installation_id and abtest_key are required\"}");
            return;
        }
        List<String> keyVariations = variations.get(key);
        if (keyVariations == null || keyVariations.isEmpty()) {
            StubServer.respond(exchange, 404, "{\"error\":\"unknown A/B test\"}");
            return;
        }
        String variation = keyVariations.get(Math.floorMod((installationId + "/" + key).hashCode(), keyVariations.size()));
        StubServer.respond(exchange, 200, "{\"key\":" + JSONObject.quote(variation) + "}");
    }
}
