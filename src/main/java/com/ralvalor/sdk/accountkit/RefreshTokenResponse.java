/*
 * Reply to a token refresh: a new access token and its expiration.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class RefreshTokenResponse {
    @Json(name = "access_token")
    String accessToken;
    @Json(name = "expiration")
    long expiration;
}
