package com.ralvalor.sdk.adskit.consent;

/**
 * Event of the user consent pop-up. Types: 1 displayed, 2 accepted, 3 declined, 4 skipped because
 * already validated.
 */
public class UserConsentEvent {

    private final int eventType;

    public UserConsentEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "UserConsentEvent: { eventType: " + eventType + " }";
    }
}
