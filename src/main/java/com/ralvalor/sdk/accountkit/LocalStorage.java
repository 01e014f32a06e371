/*
 * Wraps one private SharedPreferences file that holds typed values by key and a feature list
 * serialized as a single JSON array string. Every write goes through apply(), so it reaches disk
 * asynchronously while reads see the new value at once. getStoredFeatures reads back what
 * saveFeatures wrote.
 */
package com.ralvalor.sdk.accountkit;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the session of the account kit in the {@link AccountKitConstants#STORAGE_NAME}
 * preferences file. The features are kept as one JSON array.
 */
class LocalStorage {
    private final SharedPreferences preferences;

    LocalStorage(Context context) {
        preferences = context.getSharedPreferences(AccountKitConstants.STORAGE_NAME, Context.MODE_PRIVATE);
    }

    void saveStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    String getStringValue(String key) {
        // Returns null when the key was never saved or has been cleared.
        return preferences.getString(key, null);
    }

    void saveLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    void clearValue(String key) {
        preferences.edit().remove(key).apply();
    }

    void clearAllValues() {
        // Wipes every key in the file, the stored features included.
        preferences.edit().clear().apply();
    }

    void saveFeatures(List<StoredFeature> features) {
        JSONArray array = new JSONArray();
        try {
            for (StoredFeature feature : features) {
                // Each feature becomes {name, data}; JSONObject.put drops the key when data is
                // null, which is why the reader uses optString.
                array.put(new JSONObject().put("name", feature.name).put("data", feature.data));
            }
        } catch (JSONException e) {
            // Wrapped as unchecked so callers need not handle JSONException.
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(AccountKitConstants.FEATURES_KEY, array.toString()).apply();
    }

    /**
     * Unreadable stored features read as none.
     */
    List<StoredFeature> getStoredFeatures() {
        List<StoredFeature> features = new ArrayList<>();
        String stored = preferences.getString(AccountKitConstants.FEATURES_KEY, null);
        if (stored == null) {
            return features;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // name is required, so an entry without it aborts the whole read; a missing data
                // comes back as null.
                features.add(new StoredFeature(object.getString("name"), object.optString("data", null)));
            }
        } catch (JSONException e) {
            // A fresh list, so entries parsed before the bad one are dropped too.
            return new ArrayList<>();
        }
        return features;
    }
}
