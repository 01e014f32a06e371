/*
 * Moshi fills this from the anonymous registration reply. A key missing from the JSON leaves its
 * string null and the expiration 0.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class AnonymousRegistrationResponse {
    @Json(name = "access_token")
    String accessToken;
    @Json(name = "refresh_token")
    String refreshToken;
    @Json(name = "user_id")
    String userId;
    @Json(name = "anonymous_username")
    String anonymousUsername;
    /**
     * A primitive long, so an absent or null expiration cannot be told apart from 0 by this field.
     */
    @Json(name = "expiration")
    long tokenExpiration;
}
