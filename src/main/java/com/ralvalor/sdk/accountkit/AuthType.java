package com.ralvalor.sdk.accountkit;

/**
 * How the current user is known to the backend: not at all, by an anonymous account, or by a
 * registered account (an email or a provider is attached).
 */
public enum AuthType {
    None,
    Anonymous,
    Registered
}
