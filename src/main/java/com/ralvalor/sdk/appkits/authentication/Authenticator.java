/*
 * Declares a sign-in provider contract: callers read the current authentication, start sign-in
 * with an activity supplier, sign out, and subscribe to change notifications.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.app.Activity;

public interface Authenticator {
    interface ActivityProvider {
        Activity getActivity();
    }

    interface AuthenticationListener {
        void onChanged();
    }

    Authentication getAuthentication();
    void signIn(ActivityProvider provider);
    void signOut();
    void addListener(AuthenticationListener listener);
    void removeListener(AuthenticationListener listener);
}
