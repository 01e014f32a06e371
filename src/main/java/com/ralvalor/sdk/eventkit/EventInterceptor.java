package com.ralvalor.sdk.eventkit;

/**
 * Lets callers add custom properties to every event before it is sent.
 */
public interface EventInterceptor {
    /**
     * Method used to add extra data to the Event.
     */
    void intercept(Event.Builder builder);
}
