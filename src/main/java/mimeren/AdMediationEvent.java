/*
 * Holds four ad mediation fields and writes them as a JSON object string under fixed keys.
 */
package mimeren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable: the fields are set once in the constructor, and toJson can be called any number of
 * times.
 */
public final class AdMediationEvent {

    /**
     * These are the keys written by toJson, one for each field.
     */
    private static final String PLACEMENT_KEY = "mwm_placement";
    private static final String AD_TYPE_KEY = "type";
    private static final String MEDIATION_ID_KEY = "med_id";
    private static final String MEDIATION_PLACEMENT_KEY = "med_placement";

    private final String placement;
    private final String adType;
    private final String mediationId;
    private final String mediationPlacement;

    /**
     * Any field may be null; nothing is checked here.
     */
    public AdMediationEvent(String placement, String adType, String mediationId, String mediationPlacement) {
        this.placement = placement;
        this.adType = adType;
        this.mediationId = mediationId;
        this.mediationPlacement = mediationPlacement;
    }

    /**
     * Same key layout as the other ad events, with the ad type ("BANNER", "INTERSTITIAL", "REWARD",
     * "APP_OPEN", "NATIVE"), the mediation id and its placement. Null fields are omitted.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(PLACEMENT_KEY, placement);
            json.put(AD_TYPE_KEY, adType);
            json.put(MEDIATION_ID_KEY, mediationId);
            json.put(MEDIATION_PLACEMENT_KEY, mediationPlacement);
            return json.toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is turned into an unchecked IllegalStateException
            // and toJson declares no exception.
            throw new IllegalStateException("Error when create JSONObject for AdMediation event.");
        }
    }
}
