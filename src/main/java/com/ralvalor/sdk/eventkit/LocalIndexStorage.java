package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

/**
 * Keeps the index of the next locally generated event, so indexes keep growing across restarts.
 */
class LocalIndexStorage {
    public static final String KEY_LOCAL_INDEX = "local_index";

    public final SharedPreferences preferences;

    public LocalIndexStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return the index for a new event, starting at 0; the stored index moves one on.
     */
    public synchronized long nextIndex() {
        long index = preferences.getLong(KEY_LOCAL_INDEX, 0);
        preferences.edit().putLong(KEY_LOCAL_INDEX, index + 1).apply();
        return index;
    }
}
