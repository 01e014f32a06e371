/*
 * Moshi-serialized body that sends the stored refresh token to get a new access token.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class RefreshTokenRequest {
    @Json(name = "refresh_token")
    final String refreshToken;

    RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
