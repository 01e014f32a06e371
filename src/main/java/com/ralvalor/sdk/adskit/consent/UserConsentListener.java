package com.ralvalor.sdk.adskit.consent;

/**
 * Callback to be invoked when user consent events happen.
 */
public interface UserConsentListener {
    void onUserConsentEventReceived(UserConsentEvent userConsentEvent);
}
