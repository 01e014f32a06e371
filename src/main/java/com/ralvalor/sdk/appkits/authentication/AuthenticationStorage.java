package com.ralvalor.sdk.appkits.authentication;

/**
 * Keeps the {@link Authentication} of an {@link Authenticator} between sessions.
 */
public interface AuthenticationStorage {
    Authentication get();

    void set(Authentication authentication);
}
