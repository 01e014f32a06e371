package com.ralvalor.sdk.eventkit;

/**
 * Every class that wants to send events asynchronously to the backend should respect this
 * interface. This way, the different way of logging are totally transparent for {@link EventLogger}
 * users.
 */
public interface EventSender {

    /**
     * Build a new {@link Event} based on the current states of the {@link EventSender} and send the
     * {@link Event} to the backend.
     *
     * @param type  of the event.
     * @param value The event's value payload.
     */
    void sendEvent(String type, String value);

    /**
     * Allows to be notified about any locally generated {@link Event}.
     *
     * @param interceptor the interceptor to be added.
     */
    void addInterceptor(EventInterceptor interceptor);
}
