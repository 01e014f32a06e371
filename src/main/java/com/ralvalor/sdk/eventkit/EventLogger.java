package com.ralvalor.sdk.eventkit;

import android.app.Application;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * The object used for day to day event logging. Each logged event goes to the {@link EventSender},
 * which stamps it through its interceptors, queues it and sends it to the event service.
 *
 * @see EventModule#getEventLogger()
 */
public class EventLogger {
    public final Application app;
    public final EventSender eventSender;
    public final DeviceIdentifierProvider deviceIdentifierProvider;

    public EventLogger(Application app, EventSender eventSender,
                       DeviceIdentifierProvider deviceIdentifierProvider) {
        Precondition.checkNotNull(app);
        Precondition.checkNotNull(eventSender);
        Precondition.checkNotNull(deviceIdentifierProvider);
        this.app = app;
        this.eventSender = eventSender;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
    }

    /**
     * @param name  the event type.
     * @param value the event's value payload, often a Json object as a String.
     */
    public void logEvent(String name, String value) {
        Precondition.checkNotNull(name);
        Precondition.checkNotNull(value);
        eventSender.sendEvent(name, value);
    }
}
