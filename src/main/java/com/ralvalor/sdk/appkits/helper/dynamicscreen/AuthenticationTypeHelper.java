package com.ralvalor.sdk.appkits.helper.dynamicscreen;

/**
 * The authenticators the account delegate can be given. GOOGLE_WEB_VIEW signs in to Google through
 * the account service's web page instead of the native Google sign-in.
 */
public enum AuthenticationTypeHelper {
    APPLE,
    FACEBOOK,
    GOOGLE,
    GOOGLE_WEB_VIEW
}
