package com.ralvalor.sdk.accountkit;

/**
 * The tokens that identify the user to the backend. The expiration time is in milliseconds since
 * the epoch.
 */
public final class TokenInfos {
    private final String accessToken;
    private final String refreshToken;
    private final long tokenExpirationTime;

    public TokenInfos(String accessToken, String refreshToken, long tokenExpirationTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenExpirationTime = tokenExpirationTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenExpirationTime() {
        return tokenExpirationTime;
    }
}
