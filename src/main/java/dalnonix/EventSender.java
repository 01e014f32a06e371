package dalnonix;

import java.util.Map;

import org.json.JSONArray;

/**
 * Facilitates sending ad events for a given placement
 */
public interface EventSender
{
    /**
     * Sends given events for the provided placement
     *
     * @param placement Placement for which events will pass through
     * @param events    Ad generated events
     */
    void sendEvents(final String placement,
                    final Map<String, String> events,
                    final JSONArray optEvents)
    throws EventSenderException;
}
