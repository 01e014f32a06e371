/*
 * Opens the app-private "AuthenticationStorage" preferences file from the given context and wraps
 * it in a SharedPreferences-backed storage for the current authentication.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Authentication Kit entry point.
 */
public class AuthenticationModule {

	public AuthenticationStorage createAuthenticatorStorage(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AuthenticationStorage", Context.MODE_PRIVATE);
		return new SharedPreferencesAuthenticationStorage(sharedPreferences);
	}

}
