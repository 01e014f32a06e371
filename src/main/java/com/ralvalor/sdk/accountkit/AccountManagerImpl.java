package com.ralvalor.sdk.accountkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import static wellatro.Preconditions2.checkNotNull;

class AccountManagerImpl implements AccountManager {
    /**
     * Read timeout of the HTTP clients, in seconds.
     */
    private static final int READ_TIMEOUT_SECONDS = 25;

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_EXPIRATION_DATE = "token_expiration_date";
    private static final String USER_ID = "user_id";
    private static final String ANONYMOUS_USERNAME = "anonymous_username";
    private static final String AUTH_TYPE = "auth_type";
    private static final String MAIL_VERIFIED = "mail_verified";
    private static final String FEATURES = "features";

    /**
     * Local error codes are negative so they never clash with the positive HTTP status codes
     * passed through from failed responses. -400 and -401 mirror the HTTP codes for bad input that
     * is rejected before any request is made.
     */
    private static final int HTTP_ERROR_CODE_ERROR = -1;
    private static final int HTTP_ERROR_CODE_BAD_REQUEST = -400;
    private static final int HTTP_ERREUR_CODE_INVALID_PASSWORD_PROVIDED = -401;

    /**
     * Interface to the backend endpoint involved in the account management.
     */
    private final AccountApi accountApi;

    /**
     * Interface to authenticated routes.
     */
    private final AccountService userAccountApi;

    /**
     * Interface to the backend endpoint involved in the platform feature.
     */
    private final PlatformApi platformApi;

    /**
     * The push id, if specified by the user, that will be sent as soon as possible to the backend.
     */
    private String pushId;

    /**
     * The local storage to used to save user information.
     */
    private final LocalStorage storage;

    /**
     * Informations sent to the server to identify the application client.
     */
    private final String installationId;
    private final String appName;
    private final String appVersion;
    private final String platform;
    private final String deviceLanguage;

    /**
     * The tokens information used to identified the user to the backend.
     */
    private TokenInfos tokenInfos;

    /**
     * The current user. If no user is authenticated, it will be a user with
     * auth type equals to {@link AuthType#None}.
     */
    private User user;

    /**
     * These listeners are notified once a user change, ie when a session is started, updated or
     * closed.
     */
    private final List<OnUserChangedListener> userChangedListeners = new ArrayList<>();

    /**
     * List of callbacks to the pending purchases the user made.
     */
    private final Map<PurchaseKey, List<SimpleRequestCallback>> pendingPurchaseCallbacks = new HashMap<>();

    /**
     * List of callbacks called once the features has been retrieved or an error occurred.
     */
    private final List<SimpleRequestCallback> pendingFeatureCallbacks = new ArrayList<>();

    /**
     * Listener that will inform the application about the internal errors that occurred in the
     * library.
     */
    private final Listener listener;

    /**
     * This authenticator is set on the client of the authenticated routes and returned by {@link
     * #getAuthenticator()}. It is given {@link #accountApi} to refresh the tokens.
     */
    private final TokenAuthenticator authenticator;

    /**
     * This interceptor is added to the client of the authenticated routes and returned by {@link
     * #getAuthorizationHeaderInterceptor()}. It adds the current access token in the authorization
     * header of the requests performed with the given client.
     */
    private final Interceptor authorizationHeaderInterceptor;

    /**
     * Initialize the {@link AccountManager} and restore the session saved in the given storage.
     * @param storage The storage to use.
     * @param appName The name of the application, sent to the backend and used to get the
     *                features of the application from the responses.
     * @param appVersion The version of the application integrating the accountkit. It will be sent
     *                   in the user agent of the requests.
     * @param installationId The ID of the installation of the application, sent to the backend.
     * @param deviceLanguage The language of the device, sent to the backend.
     * @param platform The platform used by this {@link AccountManager}, sent to the backend.
     * @param dev If true, the dev backend is used and the requests are logged. Otherwise 'live'
     *            backend is used.
     * @param listener Notified of the internal errors, may be null.
     */
    public AccountManagerImpl(LocalStorage storage, String appName, String appVersion, String installationId, String deviceLanguage, String platform, boolean dev, Listener listener) {
        checkNotNull(storage);
        checkNotNull(appName);
        checkNotNull(installationId);
        checkNotNull(deviceLanguage);
        checkNotNull(platform);

        this.deviceLanguage = deviceLanguage;
        this.storage = storage;
        this.installationId = installationId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.platform = platform;
        this.listener = listener;
        MoshiConverterFactory moshiFactory = MoshiConverterFactory.create().asLenient();

        // Dispatcher shared by the clients, running one request at a time.
        Dispatcher dispatcher = createDispatcher();
        HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor(dev);
        UserAgentInterceptor userAgentInterceptor = createUserAgentInterceptor();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .dispatcher(dispatcher);

        // Logging is added before the user-agent interceptor, so logged requests do not show the
        // User-Agent header that the later interceptor sets.
        OkHttpClient client = clientBuilder
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(userAgentInterceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(dev ? "https://dev.auth.accounts.example" : "https://auth.accounts.example")
                .addConverterFactory(moshiFactory)
                .client(client)
                .build();
        // This client has no authorization interceptor and no authenticator, so sign-in, sign-up,
        // refresh and password reset go out without the access token. A failing call here never
        // triggers a token refresh.
        accountApi = retrofit.create(AccountApi.class);

        // Create the authenticator that will implicitly refresh tokens.
        TokenAuthenticator.TokenRefreshListener refreshListener = createTokenRefreshListener();
        authenticator = new TokenAuthenticator(this, refreshListener);
        // The authenticator refreshes through accountApi, whose client has no authenticator of its
        // own. A refresh request that fails therefore cannot start another refresh.
        authenticator.setAccountApi(accountApi);

        // The token is read each time a request runs, not when the client is built. Tokens
        // replaced by sign-in, refresh or sign-out apply from the next request on. With no session
        // the request is sent without an Authorization header.
        this.authorizationHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (tokenInfos == null) {
                    // No token: proceed with the original request.
                    return chain.proceed(chain.request());
                }
                Request.Builder requestWithHeaderBuilder = chain.request().newBuilder()
                        .addHeader("Authorization", tokenInfos.getAccessToken());
                return chain.proceed(requestWithHeaderBuilder.build());
            }
        };
        // Platform requests also go through this client (see retrofitForPlatform), so they carry
        // the access token and get the token refresh from the authenticator. Interceptors run in
        // the order they are added. The authorization header is therefore already on the request
        // when the logging interceptor sees it, and it shows up in dev logs only in redacted form.
        OkHttpClient clientForUserAccountApi = new OkHttpClient.Builder()
                .addInterceptor(authorizationHeaderInterceptor)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .authenticator(authenticator)
                .dispatcher(dispatcher)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(userAgentInterceptor)
                .build();
        Retrofit retrofitForUserAccount = new Retrofit.Builder()
                .baseUrl(dev ? "https://dev.auth.accounts.example" : "https://auth.accounts.example")
                .addConverterFactory(moshiFactory)
                .client(clientForUserAccountApi)
                .build();
        userAccountApi = retrofitForUserAccount.create(AccountService.class);

        Retrofit retrofitForPlatform = new Retrofit.Builder()
                .baseUrl(dev ? "https://dev.api.accounts.example" : "https://api.accounts.example")
                .addConverterFactory(moshiFactory)
                .client(clientForUserAccountApi)
                .build();
        platformApi = retrofitForPlatform.create(PlatformApi.class);

        // This must come last because it calls updateUser. No listener can be registered yet, so
        // restoring a session notifies nobody.
        restoreSession();
    }

    /**
     * Depending on the platform on which the {@link AccountManager} is initialized, the purchase
     * state is part of the {@link PurchaseKey} or not.
     * @param productId the product id of the purchase.
     * @param inAppType The in app type of the purchase.
     * @param purchaseToken the token of the purchase.
     * @param purchaseState The code associated to the result of the purchase operation. Ignored
     *                      on "android".
     * @return the key of the purchase.
     */
    private PurchaseKey createPurchaseKey(String productId, String inAppType, String purchaseToken, int purchaseState) {
        // On "android" the state is left out of the key, so two validations that differ only in
        // state are coalesced. On every other platform the state is part of the key, and
        // validatePurchase always supplies -1.
        if (platform.equals("android")) {
            return new PurchaseKey(productId, inAppType, purchaseToken);
        } else {
            return new PurchaseKey(productId, inAppType, purchaseToken, purchaseState);
        }
    }

    /**
     * Extracts the enabled features of {@link FeaturesResponse#androidFeatures} and saves them in
     * the {@link LocalStorage}.
     * @param response the object containing the features of the current user.
     */
    private List<Feature> extractPlatformFeatures(FeaturesResponse response) {
        // This is the only extractor that persists. A missing android map overwrites the stored
        // features with an empty list.
        if (response.androidFeatures == null) {
            saveFeatures(new ArrayList<StoredFeature>());
            return new ArrayList<>();
        }

        List<Feature> result = new ArrayList<>();
        List<StoredFeature> storableFeatures = new ArrayList<>();
        // Disabled entries are skipped. The feature name comes from the entry itself, not from the
        // map key; the same applies in the two extractors below.
        for (Map.Entry<String, FeatureEntry> entry : response.androidFeatures.entrySet()) {
            FeatureEntry entryValue = entry.getValue();
            if (!entryValue.enabled) {
                continue;
            }
            Feature feature = new Feature(entryValue.name, true);
            storableFeatures.add(new StoredFeature(entryValue.name, entryValue.data));
            result.add(feature);
        }

        // Store them for the next session.
        saveFeatures(storableFeatures);
        return result;
    }

    /**
     * Extracts the enabled features of {@link FeaturesResponse#iosFeatures}.
     * @param response the object containing the features of the current user.
     */
    private List<Feature> extractUserFeatures(FeaturesResponse response) {
        if (response.iosFeatures == null) {
            return new ArrayList<>();
        }

        List<Feature> result = new ArrayList<>();
        for (Map.Entry<String, FeatureEntry> entry : response.iosFeatures.entrySet()) {
            FeatureEntry entryValue = entry.getValue();
            if (!entryValue.enabled) {
                continue;
            }
            Feature feature = new Feature(entryValue.name, true);
            result.add(feature);
        }

        return result;
    }

    /**
     * Extracts the enabled features of {@link FeaturesResponse#webFeatures}.
     * @param response the object containing the features of the current user.
     */
    private List<Feature> extractAppFeatures(FeaturesResponse response) {
        if (response.webFeatures == null) {
            return new ArrayList<>();
        }

        List<Feature> result = new ArrayList<>();
        for (Map.Entry<String, FeatureEntry> entry : response.webFeatures.entrySet()) {
            FeatureEntry entryValue = entry.getValue();
            if (!entryValue.enabled) {
                continue;
            }
            Feature feature = new Feature(entryValue.name, true);
            result.add(feature);
        }

        return result;
    }

    /**
     * Create the dispatcher used by the clients to perform the requests to the
     * backend. Only one request will be performed per time, and other requests will be enqueued.
     * @return a new instance of {@link Dispatcher}.
     */
    private Dispatcher createDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // Every client built in the constructor shares this dispatcher, so the limit covers the
        // account, user-account and platform services together. An enqueued call waits until the
        // one before it has finished, whatever service it targets.
        dispatcher.setMaxRequests(1);
        return dispatcher;
    }

    /**
     * This interceptor logs the requests/responses.
     * @param dev if true, the bodies are logged, otherwise nothing is logged.
     * @return a new instance of interceptor.
     */
    private HttpLoggingInterceptor createLoggingInterceptor(boolean dev) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(dev ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Keep the access token out of the logs.
        loggingInterceptor.redactHeader("Authorization");
        return loggingInterceptor;
    }

    private void failFeatureCallbacks(int errorCode) {
        // Copied and cleared first, as in notifyFeatureCallbacksSucceeded, so a callback may call
        // getFeatures again safely.
        List<SimpleRequestCallback> callbacksToNotify = new ArrayList<>(pendingFeatureCallbacks);
        pendingFeatureCallbacks.clear();
        for (int i = 0; i < callbacksToNotify.size(); i++) {
            callbacksToNotify.get(i).onRequestFailed(errorCode);
        }
    }

    /**
     * Clearing all three keys makes the next restoreSession start signed out, because it needs all
     * three.
     */
    private void saveTokenInfos(TokenInfos tokenInfos) {
        if (tokenInfos == null) {
            storage.clearValue(ACCESS_TOKEN);
            storage.clearValue(REFRESH_TOKEN);
            storage.clearValue(TOKEN_EXPIRATION_DATE);
        } else {
            storage.saveStringValue(ACCESS_TOKEN, tokenInfos.getAccessToken());
            storage.saveStringValue(REFRESH_TOKEN, tokenInfos.getRefreshToken());
            storage.saveLongValue(TOKEN_EXPIRATION_DATE, tokenInfos.getTokenExpirationTime());
        }
    }

    private void updateUser(User newUser) {
        this.user = newUser;
        // Listeners run synchronously on the calling thread after the field is set, so
        // getCurrentUser already returns the new user.
        for (OnUserChangedListener listener : userChangedListeners) {
            listener.onUserChanged();
        }
    }

    private void validatePurchaseRemotely(PurchaseKey purchaseKey) {
        platformApi.validatePurchase(purchaseKey).enqueue(new Callback<PurchaseResponse>() {
            @Override
            public void onFailure(Call<PurchaseResponse> call, Throwable t) {
                // A network failure is reported as -1; an HTTP failure is reported with its status
                // code.
                reportError("validatePurchase", t.getMessage());
                notifyPurchaseFailed(purchaseKey, -1);
            }

            @Override
            public void onResponse(Call<PurchaseResponse> call, retrofit2.Response<PurchaseResponse> response) {
                if (!response.isSuccessful()) {
                    notifyPurchaseFailed(purchaseKey, response.code());
                    return;
                }
                notifyPurchaseSucceeded(purchaseKey);
            }
        });
    }

    /**
     * This call is supposed to be called once a purchase fails. It calls {@link
     * SimpleRequestCallback#onRequestFailed(int)} of all callbacks related to the given {@link
     * PurchaseKey} and {@link #pendingPurchaseCallbacks} does not contain any callback related to
     * the errored purchase.
     * @param purchaseKey the key of the errored purchase.
     */
    private void notifyPurchaseFailed(PurchaseKey purchaseKey, int errorCode) {
        // The entry is removed before notifying, so a callback that validates the same purchase
        // again starts a fresh request.
        List<SimpleRequestCallback> callbacksToNotify = pendingPurchaseCallbacks.remove(purchaseKey);
        if (callbacksToNotify == null) {
            return ;
        }
        for (int i = 0; i < callbacksToNotify.size(); i++) {
            callbacksToNotify.get(i).onRequestFailed(errorCode);
        }
    }

    private void saveAnonymousUser(AnonymousRegistrationResponse response) {
        checkNotNull(response);
        storage.saveStringValue(USER_ID, response.userId);
        storage.saveStringValue(ANONYMOUS_USERNAME, response.anonymousUsername);
        storage.saveStringValue(AUTH_TYPE, AuthTypeMapper.toStringValue(AuthType.Anonymous));
    }

    /**
     * This call asks listener to report the error passed in arguments. It applies only if
     * listener was given when {@link #AccountManagerImpl(LocalStorage, String, String, String,
     * String, String, boolean, Listener)} was called. Otherwise, nothing happens.
     * @param message the name of the failed request.
     * @param cause the message of the error to report.
     */
    private void reportError(String message, String cause) {
        if (listener == null) {
            return ;
        }

        listener.onErrorReport(message, cause);
    }

    private void saveRegisteredUser(String userId, boolean mailVerified) {
        checkNotNull(userId);

        storage.saveStringValue(USER_ID, userId);
        storage.saveStringValue(AUTH_TYPE, AuthTypeMapper.toStringValue(AuthType.Registered));
        storage.saveBooleanValue(MAIL_VERIFIED, mailVerified);
    }

    /**
     * Save the given features in the local storage.
     */
    private void saveFeatures(List<StoredFeature> features) {
        storage.saveFeatures(features);
    }

    /**
     * Register the callback notified once the validation of the given purchase succeeded or
     * failed.
     * Pre: purchaseKey and callback are not null.
     * @param purchaseKey the purchase key related to the purchase for which we want to know the
     *                    result
     * @param callback notified once the purchase succeeded or failed.
     * @return true if a validation of this purchase is already pending, false otherwise.
     */
    private boolean registerPurchaseCallback(PurchaseKey purchaseKey, SimpleRequestCallback callback) {
        // Purchases whose keys are equal are coalesced. Only the first registration, which returns
        // false, triggers a validation request; later ones wait for its result.
        List<SimpleRequestCallback> callbacks = pendingPurchaseCallbacks.get(purchaseKey);
        if (callbacks != null) {
            callbacks.add(callback);
            return true;
        }
        else {
            List<SimpleRequestCallback> callbackList = new ArrayList<>();
            callbackList.add(callback);
            pendingPurchaseCallbacks.put(purchaseKey, callbackList);
            return false;
        }
    }

    /**
     * Create the object notified when the authenticator refreshed the tokens, which need to be
     * updated locally.
     * @return a new instance of the listener.
     */
    private TokenAuthenticator.TokenRefreshListener createTokenRefreshListener() {
        return new TokenAuthenticator.TokenRefreshListener() {
            @Override
            public void updateTokenInfosFromAuthenticator(TokenInfos tokenInfos) {
                // Tokens are stored first so that the push request that follows goes out with the
                // refreshed access token.
                setAndSaveTokenInfos(tokenInfos);

                // Send the pending push id, if any.
                pushPendingId();
            }
        };
    }

    private void setAndSaveTokenInfos(TokenInfos tokenInfos) {
        this.tokenInfos = tokenInfos;
        saveTokenInfos(tokenInfos);
    }

    /**
     * This call is supposed to be called once a purchase succeeds. It calls {@link
     * SimpleRequestCallback#onRequestSucceeded()} of all callbacks related to the given
     * {@link PurchaseKey} and {@link #pendingPurchaseCallbacks} does not contain any callback
     * related to the purchase.
     * @param purchaseKey the key of the purchase successfully validated.
     */
    private void notifyPurchaseSucceeded(PurchaseKey purchaseKey) {
        // Removed before notifying, as in notifyPurchaseFailed.
        List<SimpleRequestCallback> listenersToNotify = pendingPurchaseCallbacks.remove(purchaseKey);
        if (listenersToNotify == null) {
            return ;
        }
        for (int i = 0; i < listenersToNotify.size(); i++) {
            listenersToNotify.get(i).onRequestSucceeded();
        }
    }

    private String buildUserAgent() {
        // Example: appName "Foo", appVersion "1.2", installationId "abc" and deviceLanguage "en"
        // give "Foo/1.2 okhttp/4.9.3 mwm_installation_id/abc device_language/en". appVersion is
        // not null-checked; a null value appends the text "null".
        return new StringBuilder().append(appName).append("/").append(appVersion).append(" okhttp/4.9.3 mwm_installation_id/").append(installationId).append(" device_language/").append(deviceLanguage).toString();
    }

    /**
     * This methods notifies the callbacks added in {@link #pendingFeatureCallbacks} once the
     * features have been fetched. It also resets the pending callbacks list.
     */
    private void notifyFeatureCallbacksSucceeded() {
        // The list is copied and cleared before notifying. A callback that calls getFeatures again
        // then starts a new request instead of joining the batch being answered.
        List<SimpleRequestCallback> callbacksToNotify = new ArrayList<>(pendingFeatureCallbacks);
        pendingFeatureCallbacks.clear();
        for (int i = 0; i < callbacksToNotify.size(); i++) {
            callbacksToNotify.get(i).onRequestSucceeded();
        }
    }

    /**
     * Call this method to have an interceptor that populates the user agent header.
     * @return an interceptor that populates the user agent header.
     */
    private UserAgentInterceptor createUserAgentInterceptor() {
        String userAgent = buildUserAgent();
        return new UserAgentInterceptor(userAgent);
    }

    /**
     * Restores the tokens and the {@link User} from the {@link LocalStorage} (no network
     * request). If no tokens are stored, the user is a user with auth type {@link AuthType#None}.
     */
    private void restoreSession() {
        String accessToken = storage.getStringValue(ACCESS_TOKEN);
        String refreshToken = storage.getStringValue(REFRESH_TOKEN);
        // -1 marks a missing expiration. A session is restored only when the access token, refresh
        // token and expiration are all present.
        long tokenExpirationDate = storage.getLongValue(TOKEN_EXPIRATION_DATE, -1);
        List<StoredFeature> storedFeatures;

        if (accessToken == null || refreshToken == null || tokenExpirationDate == -1) {
            // No stored session.
            this.tokenInfos = null;
            updateUser(new User(AuthType.None, "", User.AllPlatformFeatures.empty(), false));
            return ;
        }

        // Restore user data.
        this.tokenInfos = new TokenInfos(accessToken, refreshToken, tokenExpirationDate);
        storedFeatures = storage.getStoredFeatures();

        // Stored features hold only the android-side features saved by extractPlatformFeatures.
        // The restored user has them in the first slot, with empty user and app feature lists.
        List<Feature> features = new ArrayList<Feature>();
        for (StoredFeature storedFeature : storedFeatures) {
            features.add(new Feature(storedFeature.name, true));
        }

        String userId = storage.getStringValue(USER_ID);
        String authTypeStr = storage.getStringValue(AUTH_TYPE);
        AuthType authType = AuthType.None;
        boolean isMailVerified;

        // A stored session without a stored auth type is restored as AuthType.None. getFeatures,
        // getMyCredentialAccountState and refreshToken then fail locally with -1.
        if (authTypeStr != null) {
            authType = AuthTypeMapper.fromStringValue(authTypeStr);
        }
        // The mail-verified flag is kept only for registered users and is removed from storage
        // otherwise.
        if (authType == AuthType.Registered) {
            isMailVerified = storage.getBooleanValue(MAIL_VERIFIED, false);
        } else {
            isMailVerified = false;
            storage.clearValue(MAIL_VERIFIED);
        }

        updateUser(new User(authType, userId, new User.AllPlatformFeatures(features, Collections.<Feature>emptyList(), Collections.<Feature>emptyList()), isMailVerified));
    }

    /**
     * Checks that the accountkit can push the pending id, and initiates the request.
     */
    private void pushPendingId() {
        // With no pending id this does nothing. That lets every token refresh, sign-in and sign-up
        // call it unconditionally.
        if (this.pushId == null) {
            return ;
        }
        // Without a session the id is kept until the next sign-in or sign-up sends it.
        if (this.tokenInfos == null) {
            return ;
        }
        final String[] pushIdSaved = { this.pushId };
        // The pending id is cleared before sending, so it is sent at most once. On failure it is
        // only reported and is not kept for another attempt.
        this.pushId = null;
        platformApi.pushId(new PushId(pushIdSaved[0])).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                reportError("pushId", t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // nothing to do on success
            }
        });
    }

    @Override
    public void attachEmailToAnonymousUser(String email, final String password, final Boolean termsAccepted, final SimpleRequestCallback callback) {
        AccountService.AttachEmailRequest attachEmailRequest = new AccountService.AttachEmailRequest(email, password, termsAccepted);
        userAccountApi.attachEmail(attachEmailRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return ;
                }

                // After the attach succeeds, the credential state is read again, which may promote
                // the user to AuthType.Registered, and the features are fetched again. A failure
                // in either step reaches the caller as -1, even though the attach itself went
                // through.
                getMyCredentialAccountState(new GetMyCredentialAccountStateCallback() {
                    @Override
                    public void onGetMyCredentialAccountStateFailed(int errorCode) {
                        callback.onRequestFailed(AccountManagerImpl.HTTP_ERROR_CODE_ERROR);
                    }

                    @Override
                    public void onGetMyCredentialAccountStateSucceeded(AuthType authType, String email, String userId, boolean isMailVerified) {
                        getFeatures(new SimpleRequestCallback() {
                            @Override
                            public void onRequestFailed(int errorCode) {
                                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                            }

                            @Override
                            public void onRequestSucceeded() {
                                callback.onRequestSucceeded();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onRequestFailed(AccountManagerImpl.HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void attachProviderToAnonymousUser(final String provider, String jwt, final Boolean termsAccepted, final SimpleRequestCallback callback) {
        userAccountApi.attachProvider(provider, new ProviderRequest(jwt, termsAccepted)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return ;
                }

                // Same follow-up as in attachEmailToAnonymousUser. A failure after a successful
                // attach is reported as -1.
                getMyCredentialAccountState(new GetMyCredentialAccountStateCallback() {
                    @Override
                    public void onGetMyCredentialAccountStateFailed(int errorCode) {
                        callback.onRequestFailed(AccountManagerImpl.HTTP_ERROR_CODE_ERROR);
                    }

                    @Override
                    public void onGetMyCredentialAccountStateSucceeded(AuthType authType, String email, String userId, boolean isMailVerified) {
                        getFeatures(new SimpleRequestCallback() {
                            @Override
                            public void onRequestFailed(int errorCode) {
                                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                            }

                            @Override
                            public void onRequestSucceeded() {
                                callback.onRequestSucceeded();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onRequestFailed(AccountManagerImpl.HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void deleteAccount(final SimpleRequestCallback callback) {
        checkNotNull(callback);

        // Fails locally, without any request, when there is no session.
        if (tokenInfos == null || tokenInfos.getAccessToken() == null) {
            callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            return ;
        }
        this.userAccountApi.deleteAccount(this.tokenInfos.getAccessToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return ;
                }
                // Wipes every stored value, not only the session keys, then resets to the
                // signed-out user.
                storage.clearAllValues();

                tokenInfos = null;
                User newUser = new User(AuthType.None, "", User.AllPlatformFeatures.empty(), false);
                updateUser(newUser);
                callback.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                reportError("deleteUser", t.getMessage());
                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    @Override
    public Interceptor getAuthorizationHeaderInterceptor() {
        return authorizationHeaderInterceptor;
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    @Override
    public void getFeatures(SimpleRequestCallback callback) {
        // Fails at once, with no request, when there is no session.
        if (this.user.getAuthType() == AuthType.None || this.tokenInfos == null) {
            callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            return;
        }
        // The first caller starts the request. A caller arriving while that request is pending
        // only joins the list and is answered by the same response. Example: three calls before
        // the response give one request and three callbacks.
        pendingFeatureCallbacks.add(callback);
        if (pendingFeatureCallbacks.size() > 1) {
            return ;
        }

        platformApi.getFeatures().enqueue(new Callback<Map<String, FeaturesResponse>>() {
            @Override
            public void onFailure(Call<Map<String, FeaturesResponse>> call, Throwable t) {
                reportError("getFeatures", t.getMessage());
                failFeatureCallbacks(HTTP_ERROR_CODE_ERROR);
            }

            @Override
            public void onResponse(Call<Map<String, FeaturesResponse>> call, retrofit2.Response<Map<String, FeaturesResponse>> response) {
                if (!response.isSuccessful()) {
                    failFeatureCallbacks(response.code());
                    return ;
                }

                Map<String, FeaturesResponse> body = response.body();
                if (body == null) {
                    failFeatureCallbacks(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                FeaturesResponse featureResponse = body.get(appName);
                List<Feature> platformFeatures = new ArrayList<>();
                List<Feature> userFeatures = new ArrayList<>();
                List<Feature> appFeatures = new ArrayList<>();

                // When the response has no entry for appName, the stored features are cleared and
                // all three lists stay empty.
                if (featureResponse != null) {
                    platformFeatures = extractPlatformFeatures(featureResponse);
                    userFeatures = extractUserFeatures(featureResponse);
                    appFeatures = extractAppFeatures(featureResponse);
                } else {
                    saveFeatures(new ArrayList<>());
                }

                // Only the features change. The auth type, id and mail flag are carried over.
                updateUser(new User(user.getAuthType(), user.getUserInstanceId(), new User.AllPlatformFeatures(platformFeatures, userFeatures, appFeatures), user.isMailVerified()));
                notifyFeatureCallbacksSucceeded();
            }
        });
    }

    @Override
    public void getInAppState(final String productId, final InAppStateCallback callback) {
        checkNotNull(productId);
        checkNotNull(callback);

        InAppStateRequest request = new InAppStateRequest(productId, this.appName, platform);
        platformApi.getInAppState(request).enqueue(new Callback<InAppStateResponse>() {
            @Override
            public void onResponse(Call<InAppStateResponse> call, retrofit2.Response<InAppStateResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onInAppStateFailed(response.code());
                    return ;
                }

                InAppStateResponse body = response.body();
                if (body == null) {
                    // A successful response without a body is reported as -1.
                    callback.onInAppStateFailed(-1);
                    return ;
                }

                callback.onInAppStateSucceeded(productId, body.state);
            }

            @Override
            public void onFailure(Call<InAppStateResponse> call, Throwable t) {
                reportError("getInAppState", t.getMessage());
                callback.onInAppStateFailed(-1);
            }
        });
    }

    @Override
    public void getMyCredentialAccountState(final GetMyCredentialAccountStateCallback callback) {
        checkNotNull(callback);

        if (this.user.getAuthType() == AuthType.None || this.tokenInfos == null) {
            callback.onGetMyCredentialAccountStateFailed(HTTP_ERROR_CODE_ERROR);
            return ;
        }
        platformApi.getMyCredentialAccountState().enqueue(new Callback<CredentialAccountStateResponse>() {
            @Override
            public void onFailure(Call<CredentialAccountStateResponse> call, Throwable t) {
                reportError("getMyCredentialAccountState", t.getMessage());
                callback.onGetMyCredentialAccountStateFailed(HTTP_ERROR_CODE_ERROR);
            }

            @Override
            public void onResponse(Call<CredentialAccountStateResponse> call, retrofit2.Response<CredentialAccountStateResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onGetMyCredentialAccountStateFailed(response.code());
                    return ;
                }

                CredentialAccountStateResponse body = response.body();
                if (body == null) {
                    callback.onGetMyCredentialAccountStateFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                boolean isMailVerified = !body.mailNotVerified;

                // The user counts as registered when the backend lists at least one credential
                // account or a non-blank email. An email made only of spaces counts as none.
                boolean credentialsEmpty = body.accounts == null || body.accounts.isEmpty();
                boolean emailEmpty = body.email == null || "".equals(body.email.trim());

                if (credentialsEmpty && emailEmpty) {
                    // The auth type is left unchanged; only the mail flag is refreshed.
                    updateUser(new User(user.getAuthType(), user.getUserInstanceId(), user.getAllPlatformFeatures(), isMailVerified));
                } else {
                    // This user is actually a registered one. Just update that.
                    updateUser(new User(AuthType.Registered, user.getUserInstanceId(), user.getAllPlatformFeatures(), isMailVerified));
                    // Persists the upgrade so that restoreSession later restores the user as
                    // registered.
                    saveRegisteredUser(user.getUserInstanceId(), isMailVerified);
                }

                // user is read after updateUser, so the callback gets the updated auth type.
                callback.onGetMyCredentialAccountStateSucceeded(user.getAuthType(), body.email, user.getUserInstanceId(), isMailVerified);
            }
        });
    }

    @Override
    public TokenInfos getTokenInfos() {
        return tokenInfos;
    }

    @Override
    public void refreshToken(final SimpleRequestCallback callback) {
        checkNotNull(callback);

        // No session to refresh.
        if (this.user.getAuthType() == AuthType.None
                || this.tokenInfos == null
                || this.tokenInfos.getRefreshToken() == null) {
            callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            return ;
        }

        final RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(this.tokenInfos.getRefreshToken());

        accountApi.refreshToken(refreshTokenRequest).enqueue(new Callback<RefreshTokenResponse>() {
            @Override
            public void onResponse(Call<RefreshTokenResponse> call, retrofit2.Response<RefreshTokenResponse> response) {
                // Any HTTP error is reported here as -1, not as the status code.
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }

                RefreshTokenResponse body = response.body();

                if (body != null && body.accessToken != null) {
                    // The response carries only a new access token and expiration, so the current
                    // refresh token is kept.
                    setAndSaveTokenInfos(new TokenInfos(body.accessToken, tokenInfos.getRefreshToken(), body.expiration));
                    callback.onRequestSucceeded();
                    return ;
                }

                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }

            @Override
            public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                reportError("refreshToken", t.getMessage());
                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void registerOnUserChangedListener(OnUserChangedListener listener) {
        checkNotNull(listener);
        // Duplicates are ignored. Registering twice notifies once, and a single unregister removes
        // the listener.
        if (!userChangedListeners.contains(listener)) {
            userChangedListeners.add(listener);
        }
    }

    @Override
    public void resetPasswordEmail(String email, final SimpleRequestCallback callback) {
        checkNotNull(email);
        checkNotNull(callback);

        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(HTTP_ERROR_CODE_BAD_REQUEST);
            return ;
        }

        final ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(this.appName, email);

        accountApi.resetPassword(resetPasswordRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onRequestSucceeded();
                } else {
                    callback.onRequestFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                reportError("resetPasswordEmail", t.getMessage());
                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void setPushId(String id) {
        this.pushId = id;
        if (this.pushId != null) {
            pushPendingId();
        }
    }

    @Override
    public void signInEmail(String email, String password, final SimpleRequestCallback callback) {
        checkNotNull(email);
        checkNotNull(password);
        checkNotNull(callback);

        // This only checks for a non-empty address containing '@'. For example "a@" passes.
        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(HTTP_ERROR_CODE_BAD_REQUEST);
            return ;
        }

        // Passwords shorter than 5 characters are rejected locally with -401, and no request is
        // made.
        if (password.length() < 5) {
            callback.onRequestFailed(HTTP_ERREUR_CODE_INVALID_PASSWORD_PROVIDED);
            return ;
        }

        final EmailSignInRequest registerRequest = new EmailSignInRequest(this.appName, this.platform, this.installationId, email, password);
        // Asks the backend to embed the features and email state in the response session, which is
        // read below.
        String[] embedFields = new String[2];
        embedFields[0] = "features";
        embedFields[1] = "email_state";
        this.accountApi.signInEmailUser(embedFields, registerRequest).enqueue(new Callback<EmailSignInResponse>() {
            @Override
            public void onResponse(Call<EmailSignInResponse> call, retrofit2.Response<EmailSignInResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return ;
                }

                final EmailSignInResponse body = response.body();

                // The access token, refresh token and user id are all required. The expiration is
                // taken as it comes.
                if (body == null || body.accessToken == null || body.refreshToken == null || body.userId  == null) {
                    callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }

                List<Feature> platformFeatures = new ArrayList<>();
                List<Feature> userFeatures = new ArrayList<>();
                List<Feature> appFeatures = new ArrayList<>();
                boolean mailVerified = false;

                // Without a session block the user is registered with no features and with the
                // mail not verified.
                if (body.session != null) {
                    if (body.session.accountState != null) {
                        mailVerified = !body.session.accountState.mailNotVerified;
                    }

                    if (body.session.features != null) {
                        FeaturesResponse featureResponse = body.session.features.get(appName);

                        if (featureResponse != null) {
                            platformFeatures = extractPlatformFeatures(featureResponse);
                            userFeatures = extractUserFeatures(featureResponse);
                            appFeatures = extractAppFeatures(featureResponse);
                        }
                    }
                }

                // Tokens are set before updateUser so that listeners reacting to the change
                // already see them through getTokenInfos. They are also set before pushPendingId
                // so the push request carries the new access token.
                setAndSaveTokenInfos(new TokenInfos(body.accessToken, body.refreshToken, body.expiration));
                updateUser(new User(AuthType.Registered, body.userId, new User.AllPlatformFeatures(platformFeatures, userFeatures, appFeatures), mailVerified));
                saveRegisteredUser(body.userId, mailVerified);

                pushPendingId();
                callback.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<EmailSignInResponse> call, Throwable t) {
                reportError("signInEmailUser", t.getMessage());
                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void signOut() {
        // Wipes all stored values. A pending push id is kept in memory and is sent after the next
        // sign-in or sign-up.
        storage.clearAllValues();

        tokenInfos = null;
        User newUser = new User(
                AuthType.None,
                "",
                User.AllPlatformFeatures.empty(),
                false
        );

        updateUser(newUser);
    }

    @Override
    public void signUpAnonymously(SimpleRequestCallback callback) {
        checkNotNull(callback);

        AnonymousRegisterRequest request = new AnonymousRegisterRequest(appName, platform, installationId);
        final SimpleRequestCallback callbackCopy = callback;

        accountApi.registerAnonymousUser(request).enqueue(new Callback<AnonymousRegistrationResponse>() {
            @Override
            public void onResponse(Call<AnonymousRegistrationResponse> call, retrofit2.Response<AnonymousRegistrationResponse> response) {
                if (!response.isSuccessful()) {
                    callbackCopy.onRequestFailed(response.code());
                    return ;
                }
                AnonymousRegistrationResponse data = response.body();

                if (data == null) {
                    callbackCopy.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                if (data.accessToken == null
                        || data.refreshToken == null
                        || data.userId == null
                        || data.anonymousUsername == null) {
                    callbackCopy.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                // The token fields are checked non-null above. The expiration is taken as it
                // comes.
                tokenInfos = new TokenInfos(data.accessToken, data.refreshToken, data.tokenExpiration);
                setAndSaveTokenInfos(tokenInfos);
                updateUser(new User(AuthType.Anonymous, data.userId, User.AllPlatformFeatures.empty(), false));
                saveAnonymousUser(data);
                saveTokenInfos(tokenInfos);

                pushPendingId();
                // Anonymous users start with no features, so stored ones from an earlier session
                // are dropped.
                storage.clearValue(FEATURES);
                callbackCopy.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<AnonymousRegistrationResponse> call, Throwable t) {
                reportError("registerAnonymousUser", t.getMessage());
                callbackCopy.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void signUpEmail(String email, String password, Boolean isAcceptTerms, SimpleRequestCallback callback) {
        checkNotNull(email);
        checkNotNull(callback);

        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(HTTP_ERROR_CODE_BAD_REQUEST);
            return ;
        }

        // A null password skips the length check and is sent as it is.
        if (password != null && password.length() < 5) {
            callback.onRequestFailed(HTTP_ERREUR_CODE_INVALID_PASSWORD_PROVIDED);
            return ;
        }

        final EmailRegisterRequest request = new EmailRegisterRequest(appName, platform, installationId, email, password, deviceLanguage, isAcceptTerms);
        accountApi.registerEmailUser(request).enqueue(new Callback<EmailRegisterResponse>() {
            @Override
            public void onResponse(Call<EmailRegisterResponse> call, retrofit2.Response<EmailRegisterResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return ;
                }

                EmailRegisterResponse data = response.body();

                if (data == null) {
                    callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                if (data.accessToken == null || data.refreshToken == null || data.userId == null) {
                    callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
                    return ;
                }
                setAndSaveTokenInfos(new TokenInfos(data.accessToken, data.refreshToken, data.tokenExpiration));
                // A new email account starts with its mail not verified and with no features.
                updateUser(new User(AuthType.Registered, data.userId, User.AllPlatformFeatures.empty(), false));
                saveRegisteredUser(data.userId, false);

                pushPendingId();
                callback.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<EmailRegisterResponse> call, Throwable t) {
                reportError("registerEmailUser", t.getMessage());
                callback.onRequestFailed(HTTP_ERROR_CODE_ERROR);
            }
        });
    }

    @Override
    public void unregisterOnUserChangedListener(OnUserChangedListener listener) {
        checkNotNull(listener);
        userChangedListeners.remove(listener);
    }

    @Override
    public void updateTermsAcceptance(boolean accepted) {
        TermsAcceptanceRequest request = new TermsAcceptanceRequest(accepted);
        // Fire and forget: neither the result nor a failure reaches the caller or the error
        // listener.
        userAccountApi.updateTermsAcceptance(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // Nothing to do.
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Nothing to do.
            }
        });
    }

    @Override
    public void validatePurchase(String productId, InAppType inAppType, final String purchaseToken, SimpleRequestCallback callback) {
        // The platform string selects the entry point. "hms" must use validatePurchaseHms, which
        // in turn rejects "android". Other platforms may call either.
        if (this.platform.equals("hms")) {
            throw new IllegalStateException("AccountManager intialized with HMS, you should call validatePurchaseHms instead");
        }

        checkNotNull(productId);
        checkNotNull(inAppType);
        checkNotNull(purchaseToken);
        checkNotNull(callback);

        final PurchaseKey purchaseKey = this.createPurchaseKey(productId, InAppTypeMapper.toApiValue(inAppType), purchaseToken, -1);
        if (!registerPurchaseCallback(purchaseKey, callback)) {
            validatePurchaseRemotely(purchaseKey);
        }
    }

    @Override
    public void validatePurchaseHms(String productId, InAppType inAppType, final String purchaseToken, int purchaseState, SimpleRequestCallback callback) {
        if (this.platform.equals("android")) {
            throw new IllegalStateException("AccountManager intialized with GMS, you should call validatePurchase instead");
        }

        checkNotNull(productId);
        checkNotNull(inAppType);
        checkNotNull(purchaseToken);
        checkNotNull(callback);

        final PurchaseKey purchaseKey = this.createPurchaseKey(productId, InAppTypeMapper.toApiValue(inAppType), purchaseToken, purchaseState);

        if (!registerPurchaseCallback(purchaseKey, callback)) {
            validatePurchaseRemotely(purchaseKey);
        }
    }

    public static class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any User-Agent already on the request, so this value takes
            // precedence.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
