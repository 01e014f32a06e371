/*
 * Stand-in for the provider sign-ins behind Authenticator (Facebook Login, Google Sign-In, Sign in with
 * Apple): no provider screen is shown. Signing in hands back a token that the account service's stand-in
 * (stubs/stubserver/AccountServer.java) accepts, "<provider>:<subject>", the subject being this
 * authenticator's user of the provider. Apple's sign-in runs as the account service's web page, which
 * attaches the provider to the signed-in account itself: given the account kit, this stand-in does the
 * same through the account service before it reports the sign-in.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.TokenInfos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ProviderAuthenticator implements Authenticator {
    private static final String ACCOUNT_SERVICE_URL = "https://auth.accounts.example";

    private final String provider;
    private final AccountManager webSignInAccount;
    private final String subject = UUID.randomUUID().toString();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthenticationListener> listeners = new ArrayList<>();
    private Authentication authentication = Authentication.createSignedOut();

    /**
     * @param provider the provider's name as the account service knows it ("facebook", "google").
     */
    public ProviderAuthenticator(String provider) {
        this(provider, null);
    }

    /**
     * A sign-in through the account service's web page, which attaches the provider to the account
     * of accountManager.
     */
    public ProviderAuthenticator(String provider, AccountManager accountManager) {
        this.provider = provider;
        this.webSignInAccount = accountManager;
    }

    @Override
    public Authentication getAuthentication() {
        return authentication;
    }

    @Override
    public void signIn(ActivityProvider activityProvider) {
        set(new Authentication(Authentication.STATE_SIGNING_IN, null));
        final String token = provider + ":" + subject;
        if (webSignInAccount == null) {
            set(new Authentication(Authentication.STATE_SIGNED_IN, token));
            return;
        }
        TokenInfos tokenInfos = webSignInAccount.getTokenInfos();
        if (tokenInfos == null) {
            set(new Authentication(Authentication.STATE_FAILED, null));
            return;
        }
        Request request = new Request.Builder()
                .url(ACCOUNT_SERVICE_URL + "/user/me/provider/" + provider + "/add")
                .header("Authorization", tokenInfos.getAccessToken())
                .post(RequestBody.create("{\"token\":\"" + token + "\"}", MediaType.get("application/json")))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> set(new Authentication(Authentication.STATE_FAILED, null)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean linked = response.isSuccessful();
                response.close();
                mainHandler.post(() -> set(linked
                        ? new Authentication(Authentication.STATE_SIGNED_IN, token)
                        : new Authentication(Authentication.STATE_FAILED, null)));
            }
        });
    }

    @Override
    public void signOut() {
        set(Authentication.createSignedOut());
    }

    @Override
    public void addListener(AuthenticationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AuthenticationListener listener) {
        listeners.remove(listener);
    }

    /** Listeners hear only actual changes of the state. */
    private void set(Authentication authentication) {
        if (this.authentication.getState() == authentication.getState()) {
            return;
        }
        this.authentication = authentication;
        for (AuthenticationListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }
}
