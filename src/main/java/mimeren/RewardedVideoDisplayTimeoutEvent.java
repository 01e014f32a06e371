/*
 * Immutable payload for a rewarded video that timed out before display; toJson emits a JSON string
 * holding the placement and an integer timeout duration.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardedVideoDisplayTimeoutEvent {

    private static final String PLACEMENT_KEY = "mwm_placement";
    private static final String TIMEOUT_DURATION_KEY = "timeout_duration";

    private final String placement;
    /**
     * No range check is made; the value is written exactly as given, including zero or negative
     * numbers.
     */
    private final int timeoutDuration;

    public RewardedVideoDisplayTimeoutEvent(String placement, int timeoutDuration) {
        this.placement = placement;
        this.timeoutDuration = timeoutDuration;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(PLACEMENT_KEY, placement);
            json.put(TIMEOUT_DURATION_KEY, timeoutDuration);
            return json.toString();
        } catch (JSONException e) {
            // A JSONException becomes an unchecked IllegalStateException, and its cause is
            // dropped.
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkRewardedVideoDisplayTimeout event.");
        }
    }
}
