package galleza;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.Event;
import com.ralvalor.sdk.eventkit.EventInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set the Dynamic Screen version for all events.
 */
public final class SynchronizationVersionInterceptor implements EventInterceptor {

    private static final String TAG = "EventInterceptor";

    private String nullToEmpty(String panelName) {
        return panelName == null ? "" : panelName;
    }

    @Override
    public void intercept(Event.Builder eventBuilder) {
        // Events logged before DynamicScreen.initialize have no synchronization to report.
        if (!DynamicScreen.isInitialized()) {
            return;
        }
        SynchronizationManager sp = DynamicScreen.getSynchronizationManager();
        SynchronizationManager.Status status = sp.getStatus();
        // Events built before synchronization finishes get no dynamic_screens field. Only the
        // SYNCHRONIZED status adds it.
        if (status != SynchronizationManager.Status.SYNCHRONIZED) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            // The version is the constant 3, not read from the manager. The field holds a JSON
            // string such as {"version":3}, not a nested object.
            json.put("version", 3);

            eventBuilder.put("dynamic_screens", json.toString());
        } catch (JSONException e) {
            // On failure the error is logged and the event goes on without the field.
            Log.e(TAG, "error while intercepting event builder.", e);
        }
    }
}
