package com.ralvalor.sdk.accountkit;

/**
 * Maps {@link AuthType} to the string kept in the local storage and back.
 */
final class AuthTypeMapper {

    private AuthTypeMapper() {}

    static String toStringValue(AuthType authType) {
        switch (authType) {
            case Anonymous:
                return AccountKitConstants.AUTH_TYPE_ANONYMOUS_VALUE;
            case Registered:
                return AccountKitConstants.AUTH_TYPE_EMAIL_VALUE;
            default:
                return AccountKitConstants.AUTH_TYPE_NONE_VALUE;
        }
    }

    /**
     * An unknown value reads as {@link AuthType#None}.
     */
    static AuthType fromStringValue(String value) {
        if (AccountKitConstants.AUTH_TYPE_ANONYMOUS_VALUE.equals(value)) {
            return AuthType.Anonymous;
        }
        if (AccountKitConstants.AUTH_TYPE_EMAIL_VALUE.equals(value)) {
            return AuthType.Registered;
        }
        return AuthType.None;
    }
}
