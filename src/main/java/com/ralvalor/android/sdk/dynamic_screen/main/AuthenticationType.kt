package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * How the user logs in or registers: with the account service's own email and password (MWM) or
 * through a provider.
 */
enum class AuthenticationType {
    MWM,
    APPLE,
    FACEBOOK,
    GOOGLE
}
