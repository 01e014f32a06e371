package com.ralvalor.sdk.eventkit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is a central place to manage advertising identifiers features.
 */
public class AdvertisingIdentifiers {
    /**
     * The list holds weak references, so registering does not keep a listener alive. Cleared
     * entries are pruned only while notifying.
     */
    public static final ArrayList<WeakReference<AdvertisingIdentifiersListener>> listeners;
    public static boolean disabled;

    static {
        listeners = new ArrayList<>();
    }

    /**
     * This interface is used to listen to changes in the state of the advertising identifiers.
     * Implementors must use a {@link WeakReference} when registering for changes.
     */
    public interface AdvertisingIdentifiersListener {
        /**
         * Method that is called when the state of the advertising identifiers is toggled.
         * @param disabled true if the advertising identifiers are disabled, false otherwise.
         */
        void onDisabledChanged(boolean disabled);
    }

    /**
     * Duplicates are detected by reference identity, because WeakReference does not override
     * equals. Two references to the same listener are both kept.
     */
    public static void addListener(WeakReference<AdvertisingIdentifiersListener> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Toggle advertising identifiers status.
     * @param disabled true if you want to disable the advertising identifiers.
     */
    public static void disableAdvertisingIdentifiers(boolean disabled) {
        // Listeners are notified only on an actual change, so repeating the same value does
        // nothing.
        if (AdvertisingIdentifiers.disabled == disabled) {
            return;
        }

        AdvertisingIdentifiers.disabled = disabled;
        Iterator<WeakReference<AdvertisingIdentifiersListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<AdvertisingIdentifiersListener> reference = iterator.next();
            AdvertisingIdentifiersListener listener = reference.get();
            // The referent was garbage collected, so the entry is removed through the iterator to
            // avoid a ConcurrentModificationException.
            if (listener == null) {
                iterator.remove();
                continue;
            }
            listener.onDisabledChanged(disabled);
        }
    }

    /**
     * @return true is the advertising identifiers are disabled, false otherwise.
     */
    public static boolean isAdvertisingIdentifiersDisabled() {
        return disabled;
    }
}
