/*
 * Stamps each event passed through it with the current A/B test assignments. On every intercept it
 * asks the resolver for all resolved tests, builds one JSON object per test and stores the whole
 * array, serialized to a string, under "abtests" on the event builder.
 */
package com.ralvalor.sdk.appkits_helper_abtest;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.abtestkit.AbTest;
import com.ralvalor.sdk.abtestkit.AbTestResolver;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

class EventInterceptor implements com.ralvalor.sdk.eventkit.EventInterceptor {

    private static final String TAG = "EventInterceptor";

    /**
     * Checked non-null in the constructor, so intercept calls it with no guard.
     */
    private final AbTestResolver resolver;

    public EventInterceptor(AbTestResolver resolver) {
        Precondition.checkNotNull(resolver);
        this.resolver = resolver;
    }

    /**
     * Keeps both fields present in the output, since org.json drops a key whose value is null; a
     * null variation becomes "variation": "".
     */
    @NonNull
    private String nullToEmpty(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

    @Override
    public void intercept(Event.Builder builder) {
        try {
            Collection<AbTest> resolverList = resolver.getAllResolvedAbTest();
            JSONArray event_abtestsJsonArray = new JSONArray();
            for (AbTest abTest : resolverList) {
                JSONObject event_abtest = new JSONObject();
                event_abtest.put("abtest_key", nullToEmpty(abTest.getKey()));
                event_abtest.put("variation", nullToEmpty(abTest.getVariation()));
                event_abtestsJsonArray.put(event_abtest);
            }
            // Put only after the loop completes, so a JSONException leaves the builder without the
            // key at all; an empty resolver result yields the string "[]".
            builder.put("abtests", event_abtestsJsonArray.toString());
        } catch (JSONException e) {
            Log.e(TAG, "error while intercepting event builder.", e);
        }
    }
}
