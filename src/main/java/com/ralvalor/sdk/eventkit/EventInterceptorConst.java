package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * {@link EventInterceptor} to be used in order to add a specific fixed key-pair value to the event.
 */
public class EventInterceptorConst implements EventInterceptor {
    public final String key;
    public final String value;

    /**
     * Both fields are checked non-null at construction, so intercept always puts a value.
     */
    public EventInterceptorConst(String key, String value) {
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(value);
        this.key = key;
        this.value = value;
    }

    @Override
    public void intercept(Event.Builder eventBuilder) {
        // Overwrites any string value already stored under the key on the builder.
        eventBuilder.put(key, value);
    }

}
