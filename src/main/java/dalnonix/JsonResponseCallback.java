package dalnonix;

import org.json.JSONObject;

/**
 * Callback that receives a JSON object to process.
 */
public interface JsonResponseCallback
{
    /**
     * Facilitates handling of json objects
     *
     * @param json The json objects to handle
     */
    void handleJson(final JSONObject json);
}
