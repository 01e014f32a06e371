/*
 * Keeps one Authentication value in memory and mirrors it to a single SharedPreferences entry as
 * JSON. The first get or set lazily reads the stored JSON once; later calls use the cached value.
 * Each set writes the new value back asynchronously through apply.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the default implementation of AuthenticationStorage.
 *
 * It stores the Authentication in a SharedPreference file
 */
public final class SharedPreferencesAuthenticationStorage implements AuthenticationStorage {
    static final String PREFS_NAME = "AuthenticationStorage";

    private final SharedPreferences preferences;
    private boolean loaded = false;
    /**
     * Starts signed out, so a missing entry or stored JSON that fails to parse leaves the storage
     * reporting a signed-out user.
     */
    private Authentication authentication = Authentication.createSignedOut();

    public SharedPreferencesAuthenticationStorage(SharedPreferences preferences) {
        wellatro.Preconditions2.checkNotNull(preferences);
        this.preferences = preferences;
    }

    private void loadAuthentication() {
        if (loaded) return;

        String stored = preferences.getString("authentication", null);
        if (stored != null) {
            try {
                JSONObject object = new JSONObject(stored);
                authentication = Authentication.fromJson(object);
            } catch (JSONException ignored) {}
        }
        // Set even when parsing failed, so the stored entry is read at most once per instance.
        loaded = true;
    }

    private void saveAuthentication() {
        JSONObject object;
        try {
            object = Authentication.toJson(authentication);
        } catch (JSONException ignored) {
            return;
        }
        preferences.edit().putString("authentication", object.toString()).apply();
    }

    @Override
    public Authentication get() {
        loadAuthentication();
        return authentication;
    }

    @Override
    public void set(Authentication authentication) {
        // Loading first marks the storage as loaded, so a later get never overwrites this value
        // with the older stored one.
        loadAuthentication();
        this.authentication = authentication;
        saveAuthentication();
    }
}
