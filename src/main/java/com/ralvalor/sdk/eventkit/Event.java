package com.ralvalor.sdk.eventkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of an event. It is mainly a key-value dictionary without any schema. The keys
 * that are required are the following:
 *
 * <table>
 *  <caption>Event Keys</caption>
 *  <thead>
 *    <tr>
 *      <th>Key</th>
 *      <th>Description</th>
 *    </tr>
 *  </thead>
 *  <tbody>
 *    <tr>
 *      <td><b>installation_id</b></td>
 *      <td>An id identifying the app installation.</td>
 *    </tr>
 *    <tr>
 *      <td><b>event_type</b></td>
 *      <td>Name of event</td>
 *    </tr>
 *    <tr>
 *      <td><b>value</b></td>
 *      <td>The event's value payload</td>
 *    </tr>
 *    <tr>
 *      <td><b>local_ts_millis</b></td>
 *      <td>The local (system) timestamp of the message.</td>
 *    </tr>
 *    <tr>
 *      <td><b>local_event_index</b></td>
 *      <td>The local index of the event. Set to -1 when missing from decoded Json.</td>
 *    </tr>
 *    <tr>
 *      <td><b>online</b></td>
 *      <td>Whether or not the event was sent when the device was online</td>
 *    </tr>
 *    <tr>
 *      <td><b>vendor_id</b></td>
 *      <td>The vendor id.</td>
 *    </tr>
 *    <tr>
 *      <td><b>apps_flyer_id</b></td>
 *      <td>The AppsFlyer id.</td>
 *    </tr>
 *  </tbody>
 * </table>
 * <p>
 * Any other fields can be added. Only String, Long and Boolean fields are stored; Int values
 * decoded from Json are stored as Long.
 */
public class Event {
    /**
     * validate checks every key in this set against all three typed maps, so a key may be stored
     * under any type.
     */
    public static final HashSet<String> requiredKeys;

    public final HashMap<String, String> stringFields;
    public final HashMap<String, Boolean> booleanFields;
    public final HashMap<String, Long> longFields;

    /**
     * A {@link Builder} can be used to incrementally provide an event's fields and values. Setting
     * a field is done by the {@link #put(String, String)} method.
     */
    public static class Builder {
        public final HashMap<String, String> stringFields;
        public final HashMap<String, Boolean> booleanFields;
        public final HashMap<String, Long> longFields;

        public Builder() {
            stringFields = new HashMap<>();
            booleanFields = new HashMap<>();
            longFields = new HashMap<>();
        }

        /**
         * @return a copy of the boolean fields of this builder.
         */
        public Map<String, Boolean> getBooleanFields() {
            return new HashMap<>(booleanFields);
        }

        /**
         * @return a copy of the long fields of this builder.
         */
        public Map<String, Long> getLongFields() {
            return new HashMap<>(longFields);
        }

        /**
         * @return a copy of the string fields of this builder.
         */
        public Map<String, String> getStringFields() {
            return new HashMap<>(stringFields);
        }

        public Builder put(String key, boolean value) {
            booleanFields.put(key, value);
            return this;
        }

        public Builder put(String key, long value) {
            longFields.put(key, value);
            return this;
        }

        /**
         * Sets the String {@code value} of the field named by the {@code key}.
         *
         * @param key   the name of the field.
         * @param value the value of the field.
         * @return This {@link Builder}.
         */
        public Builder put(String key, String value) {
            stringFields.put(key, value);
            return this;
        }

        /**
         * Builds and returns the final event.
         *
         * @return the final event.
         * @throws IllegalStateException if some required field is missing.
         */
        public Event build() {
            // The maps are copied by the Event constructor, so later puts on this builder do not
            // change a built event.
            return new Event(stringFields, booleanFields, longFields);
        }
    }

    /**
     * Encodes a list of event as Json.
     */
    public static String toJson(List<Event> events) throws JSONException {
        // An empty list encodes as "[]". Commas go only between objects.
        StringBuilder stringBuilder = new StringBuilder("[");
        int i;
        for (i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            JSONObject JSONEvent = new JSONObject();

            // If a key appears in more than one typed map, the later put wins: long over boolean
            // over string.
            for (String k : event.stringFields.keySet()) {
                String v = event.stringFields.get(k);
                JSONEvent.put(k, v);
            }

            for (String k : event.booleanFields.keySet()) {
                Boolean v = event.booleanFields.get(k);
                JSONEvent.put(k, v);
            }

            for (String k : event.longFields.keySet()) {
                Long v = event.longFields.get(k);
                JSONEvent.put(k, v);
            }

            stringBuilder.append(JSONEvent.toString());
            if (i < events.size() - 1) {
                stringBuilder.append(',');
            }
        }

        stringBuilder.append(']');

        return stringBuilder.toString();
    }

    /**
     * Decodes a list of event from Json.
     **/
    public static List<Event> fromJson(String json) throws JSONException {
        JSONArray JSONEvents = new JSONArray(json);
        List<Event> result = new ArrayList<>(JSONEvents.length());
        for (int i = 0; i < JSONEvents.length(); i++) {
            JSONObject JSONEvent = JSONEvents.getJSONObject(i);
            Map<String, Object> jsonFields = new HashMap<>();
            for (Iterator<String> it = JSONEvent.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = JSONEvent.get(key);
                jsonFields.put(key, value);
            }

            // Defaulted before the split so that older payloads without an index still pass
            // validate, stored as Long -1.
            if (!jsonFields.containsKey("local_event_index")) {
                jsonFields.put("local_event_index", (long) -1);
            }

            HashMap<String, String> stringFields = new HashMap<>();
            HashMap<String, Boolean> booleanFields = new HashMap<>();
            HashMap<String, Long> longFields = new HashMap<>();
            for (String k : jsonFields.keySet()) {
                Object v = jsonFields.get(k);
                // Only String, Boolean, Long and Integer survive. Doubles, nested objects, arrays
                // and JSON null are dropped silently, which can make validate fail.
                if (v instanceof String) {
                    stringFields.put(k, (String) v);
                } else if (v instanceof Boolean) {
                    booleanFields.put(k, (Boolean) v);
                } else if (v instanceof Long) {
                    longFields.put(k, (Long) v);
                } else if (v instanceof Integer) {
                    // Integer is widened to Long, so a small number round-trips through toJson and
                    // fromJson as a long field.
                    longFields.put(k, Long.valueOf((Integer) v));
                }
            }

            // A missing required key throws IllegalStateException here, not JSONException.
            result.add(new Event(stringFields, booleanFields, longFields));
        }
        return result;
    }

    /**
     * The maps are copied defensively, then validated, so an Event never exists without all the
     * required keys.
     */
    public Event(Map<String, String> stringFields, Map<String, Boolean> booleanFields,
          Map<String, Long> longFields) {
        this.stringFields = new HashMap<>(stringFields);
        this.booleanFields = new HashMap<>(booleanFields);
        this.longFields = new HashMap<>(longFields);
        validate(this);
    }

    /**
     * A key counts as present if it exists in any of the three maps, whatever its type.
     */
    public static void validate(Event event) {
        //Check that all mandatory keys are present in the event dictionary
        for (String key : requiredKeys) {
            boolean containsKey = event.stringFields.containsKey(key) || event.booleanFields.containsKey(key) || event.longFields.containsKey(key);
            if (!containsKey) {
                throw new IllegalStateException("Required key missing: " + key);
            }
        }
    }

    static {
        requiredKeys = new HashSet<>();
        requiredKeys.add("installation_id");
        requiredKeys.add("event_type");
        requiredKeys.add("value");
        requiredKeys.add("local_ts_millis");
        requiredKeys.add("local_event_index");
        requiredKeys.add("online");
        requiredKeys.add("vendor_id");
        requiredKeys.add("apps_flyer_id");
    }
}
