/*
 * Immutable payload for a skipped interstitial, serialized by toJson into a JSON string with the
 * placement under mwm_placement and the skip reason under reason.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialSkippedEvent {

    private static final String PLACEMENT_KEY = "mwm_placement";
    private static final String REASON_KEY = "reason";

    private final String placement;
    private final String reason;

    public InterstitialSkippedEvent(String placement, String reason) {
        this.placement = placement;
        this.reason = reason;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            // With org.json, a null placement or reason removes that key rather than storing a
            // null value.
            json.put(PLACEMENT_KEY, placement);
            json.put(REASON_KEY, reason);
            return json.toString();
        } catch (JSONException e) {
            // Rethrown as an unchecked IllegalStateException, dropping the original cause.
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkInterstitialSkipped event.");
        }
    }
}
