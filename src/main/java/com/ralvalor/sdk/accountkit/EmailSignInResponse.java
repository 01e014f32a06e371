package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.Map;

/**
 * The session block holds what the request asked to embed: the features per application name and
 * the state of the email.
 */
class EmailSignInResponse {
    @Json(name = "access_token")
    String accessToken;
    @Json(name = "refresh_token")
    String refreshToken;
    @Json(name = "user_id")
    String userId;
    @Json(name = "expiration")
    long expiration;
    @Json(name = "session")
    Session session;

    static class Session {
        @Json(name = "email_state")
        AccountState accountState;
        @Json(name = "features")
        Map<String, FeaturesResponse> features;
    }

    static class AccountState {
        @Json(name = "mail_not_verified")
        boolean mailNotVerified;
    }
}
