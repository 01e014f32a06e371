package com.ralvalor.sdk.adskit.internal.consent;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

/**
 * Gives the user consent status and tells listeners about consent events.
 */
public interface ConsentManager {
    void addUserConsentListener(UserConsentListener userConsentListener);
    void removeUserConsentListener(UserConsentListener userConsentListener);
    void notifyUserConsentListeners(UserConsentEvent userConsentEvent);
    boolean getStatus();
    void saveStatus(boolean isUserAgree);
}
