/*
 * Immutable payload for a skipped app-open ad; toJson serializes the placement and reason into a
 * two-key JSON string.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppOpenAdSkippedEvent {

    private static final String PLACEMENT_KEY = "mwm_placement";
    private static final String REASON_KEY = "reason";

    private final String placement;
    private final String reason;

    public AppOpenAdSkippedEvent(String placement, String reason) {
        this.placement = placement;
        this.reason = reason;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // With org.json, putting a null placement or reason removes that key instead of
            // writing a JSON null.
            json.put(PLACEMENT_KEY, placement);
            json.put(REASON_KEY, reason);
            return json.toString();
        } catch (JSONException e) {
            // The checked exception becomes an unchecked IllegalStateException without the cause
            // attached, so callers need no try block.
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkAppOpenAdSkipped event.");
        }
    }
}
