package com.ralvalor.sdk.accountkit;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 of an authenticated route: the tokens are refreshed with the refresh token and the
 * request is sent again once with the new access token. A request that fails again after a
 * refresh, or a failing refresh, gives up and the 401 reaches the caller.
 */
class TokenAuthenticator implements Authenticator {

    interface TokenRefreshListener {
        void updateTokenInfosFromAuthenticator(TokenInfos tokenInfos);
    }

    private final AccountManager accountManager;
    private final TokenRefreshListener listener;
    private AccountApi accountApi;

    TokenAuthenticator(AccountManager accountManager, TokenRefreshListener listener) {
        this.accountManager = accountManager;
        this.listener = listener;
    }

    void setAccountApi(AccountApi accountApi) {
        this.accountApi = accountApi;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        TokenInfos tokenInfos = accountManager.getTokenInfos();
        if (response.priorResponse() != null || accountApi == null
                || tokenInfos == null || tokenInfos.getRefreshToken() == null) {
            return null;
        }

        retrofit2.Response<RefreshTokenResponse> refresh =
                accountApi.refreshToken(new RefreshTokenRequest(tokenInfos.getRefreshToken())).execute();
        RefreshTokenResponse body = refresh.body();
        if (!refresh.isSuccessful() || body == null || body.accessToken == null) {
            return null;
        }

        TokenInfos refreshed = new TokenInfos(body.accessToken, tokenInfos.getRefreshToken(), body.expiration);
        listener.updateTokenInfosFromAuthenticator(refreshed);
        return response.request().newBuilder()
                .header(AccountKitConstants.AUTHORIZATION_HEADER, refreshed.getAccessToken())
                .build();
    }
}
