/*
 * Immutable payload for an app-open ad load timeout; toJson writes the placement under
 * mwm_placement and the integer timeout under timeout_duration.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppOpenAdTimeoutEvent {

    private static final String PLACEMENT_KEY = "mwm_placement";
    private static final String TIMEOUT_DURATION_KEY = "timeout_duration";

    private final String placement;
    private final int timeoutDuration;

    public AppOpenAdTimeoutEvent(String placement, int timeoutDuration) {
        this.placement = placement;
        this.timeoutDuration = timeoutDuration;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(PLACEMENT_KEY, placement);
            // The duration is written as a JSON number, not a string, so 5 appears as
            // "timeout_duration":5.
            json.put(TIMEOUT_DURATION_KEY, timeoutDuration);
            return json.toString();
        } catch (JSONException e) {
            // Failure is rethrown unchecked, and the original exception is not kept as the cause.
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkAppOpenAdTimeout event.");
        }
    }
}
