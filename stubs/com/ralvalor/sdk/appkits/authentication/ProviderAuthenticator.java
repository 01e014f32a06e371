/*
 * Stand-in for the provider sign-ins behind Authenticator (Facebook Login, Google Sign-In): no
 * provider screen is shown; signing in hands back a token that the account service's stand-in
 * (stubs/stubserver/AccountServer.java) accepts, "<provider>:<subject>", the subject being this
 * authenticator's user of the provider.
 */
package com.ralvalor.sdk.appkits.authentication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ProviderAuthenticator implements Authenticator {
    private final String provider;
    private final String subject = UUID.randomUUID().toString();
    private Authentication authentication = Authentication.createSignedOut();
    private final List<AuthenticationListener> listeners = new ArrayList<>();

    /**
     * @param provider the provider's name as the account service knows it ("facebook", "google").
     */
    public ProviderAuthenticator(String provider) {
        this.provider = provider;
    }

    @Override
    public Authentication getAuthentication() {
        return authentication;
    }

    @Override
    public void signIn(ActivityProvider activityProvider) {
        set(new Authentication(Authentication.STATE_SIGNING_IN, null));
        set(new Authentication(Authentication.STATE_SIGNED_IN, provider + ":" + subject));
    }

    @Override
    public void signOut() {
        set(Authentication.createSignedOut());
    }

    @Override
    public void addListener(AuthenticationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AuthenticationListener listener) {
        listeners.remove(listener);
    }

    /** Listeners hear only actual changes of the state. */
    private void set(Authentication authentication) {
        if (this.authentication.getState() == authentication.getState()) {
            return;
        }
        this.authentication = authentication;
        for (AuthenticationListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }
}
