package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events not yet accepted by the event service, in order, as a Json array in the
 * preferences, so they survive a restart.
 */
class EventQueueStore {
    public static final String TAG = "EventKit";
    public static final String KEY_EVENTS = "events";

    public final SharedPreferences preferences;

    public EventQueueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public synchronized void add(Event event) {
        List<Event> events = load();
        events.add(event);
        save(events);
    }

    /**
     * @return the oldest events, at most {@code max}, left in the queue.
     */
    public synchronized List<Event> peek(int max) {
        List<Event> events = load();
        return new ArrayList<>(events.subList(0, Math.min(max, events.size())));
    }

    /**
     * Removes the {@code count} oldest events.
     */
    public synchronized void remove(int count) {
        List<Event> events = load();
        save(new ArrayList<>(events.subList(Math.min(count, events.size()), events.size())));
    }

    public final List<Event> load() {
        String json = preferences.getString(KEY_EVENTS, "[]");
        try {
            return Event.fromJson(json);
        } catch (JSONException | IllegalStateException e) {
            Log.e(TAG, "The queued events could not be read, they are dropped.", e);
            return new ArrayList<>();
        }
    }

    public final void save(List<Event> events) {
        try {
            preferences.edit().putString(KEY_EVENTS, Event.toJson(events)).apply();
        } catch (JSONException e) {
            Log.e(TAG, "The queued events could not be written.", e);
        }
    }
}
