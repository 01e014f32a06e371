package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a map associating meta placement id to mediation placement id. The meta placement will
 * be used in all events returned to the application.
 */
public final class PlacementMapper
{
    /**
     * Map of meta placement to mediation placement ids
     */
    public final Map<String, String> metaToMediationPlacement;

    /**
     * Map of mediation to meta placement ids
     */
    public final HashMap<String, String> mediationToMeta;

    /**
     * Seconds the loading screen waits for a rewarded video before it reports a timeout
     */
    public final int timeoutSeconds;


    /**
     * Constructs a class maintaining associations between meta and mediation placements
     *
     * @param timeoutSeconds  Loading timeout in seconds
     * @param metaToMediation Map associating meta (key) and mediation placements
     */
    public PlacementMapper(final int timeoutSeconds,
                           final Map<String, String> metaToMediation)
    {
        Precondition.checkNotNull(metaToMediation);

        this.timeoutSeconds = timeoutSeconds;

        // The map is kept by reference while the reverse map below is built once, so later changes
        // to the given map are not reflected in mediationToMeta.
        this.metaToMediationPlacement = metaToMediation;

        this.mediationToMeta = new HashMap<>();

        // If two meta placements share a mediation placement, only one survives in the reverse
        // map, whichever is iterated last. Example: {a→x, b→x} maps x back to a or b.
        for (Map.Entry<String, String> metaToMediationEntry : metaToMediation.entrySet())
        {
            final String metaPlacement = metaToMediationEntry.getKey();

            final String mediationPlacement = metaToMediationEntry.getValue();

            this.mediationToMeta.put(mediationPlacement, metaPlacement);
        }
    }


    /**
     * Provide the meta placement associated with the given mediation placement
     *
     * @param mediationPlacement The mediation placement being used by the mediation SDK
     * @return Meta placement associated with the given mediation placement
     */
    public final String getMetaPlacement(final String mediationPlacement)
    {
        final String metaPlacement = this.mediationToMeta.get(mediationPlacement);

        // An unknown mediation placement throws rather than returning null, so no event is
        // reported with a null meta placement.
        if (metaPlacement == null)
        {
            throw new IllegalArgumentException("No meta placement for mediation placement: " + mediationPlacement);
        }

        return metaPlacement;
    }
}
