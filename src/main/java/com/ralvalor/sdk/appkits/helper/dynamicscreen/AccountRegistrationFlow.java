/*
 * Runs a social sign-in and then registers the user with the account backend, carrying the user's
 * terms-acceptance choice and reporting once through the register completion. start adds a state
 * listener and starts sign-in with the given activity. onAuthStateChanged waits on state 1, links
 * on state 2 and fails on any other state. Linking either checks that the current user is now
 * registered and records the terms choice, or attaches the sign-in token together with that choice
 * to the anonymous user. The listener is removed on the main thread after a final state is
 * handled.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.AuthType;
import com.ralvalor.sdk.appkits.authentication.Authenticator;

public final class AccountRegistrationFlow {

    @NonNull
    private final AccountDelegate.RegisterCompletion registerCompletion;
    @NonNull
    private final Authenticator authenticator;
    @NonNull
    private final Authenticator.AuthenticationListener listener;
    @NonNull
    private final Handler handler;
    @NonNull
    private final AccountManager accountManager;
    @NonNull
    private final Activity activity;
    @NonNull
    private final AuthenticationTypeHelper authType;
    /**
     * Sent with the provider token on the attach path, or applied through updateTermsAcceptance on
     * the account-state path.
     */
    private final boolean termsAccepted;

    public AccountRegistrationFlow(@NonNull AccountManager accountManager, @NonNull Activity activity, @NonNull Authenticator authenticator,
                            @NonNull AuthenticationTypeHelper authType, boolean termsAccepted, @NonNull AccountDelegate.RegisterCompletion registerCompletion) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.authenticator = authenticator;
        this.listener = createListener();
        this.handler = new Handler(Looper.getMainLooper());
        this.authType = authType;
        this.termsAccepted = termsAccepted;
        this.registerCompletion = registerCompletion;
    }

    @NonNull
    private Authenticator.AuthenticationListener createListener() {
        return new Authenticator.AuthenticationListener() {
            @Override
            public void onChanged() {
                onAuthStateChanged();
            }
        };
    }

    /**
     * Signs out, toasts the localized message with the status code, for example "404", and reports
     * failure.
     */
    private void handleRequestError(int errorCode) {
        authenticator.signOut();
        String message = activity.getString(R.string.dynamic_screen_helper_account_request_default_error_code, String.valueOf(errorCode));
        showToast(message);
        registerCompletion.failed();
    }

    /**
     * Re-posts to the main looper when called off it, because a toast must be shown from a looper
     * thread.
     */
    private void showToast(final String text) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                   showToast(text);
                }
            });
        } else {
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signs out and reports failure, but shows the generic error only when the flag is true; a
     * failed sign-in passes false and so fails silently.
     */
    private void handleLinkFailure(final boolean entityIdAlreadyBound) {
        authenticator.signOut();
        if (entityIdAlreadyBound) {
            showMessage(R.string.dynamic_screen_helper_account_request_default_error);
        }
        registerCompletion.failed();
    }

    /**
     * authType chooses the route; any type not listed reports success without contacting the
     * server.
     */
    private void linkAccount() {
        if (authType == AuthenticationTypeHelper.APPLE || authType == AuthenticationTypeHelper.GOOGLE_WEB_VIEW) {
            accountManager.getMyCredentialAccountState(new AccountManager.GetMyCredentialAccountStateCallback() {
                @Override
                public void onGetMyCredentialAccountStateFailed(int statusCode) {
                    // On this path failure is reported without a toast or sign-out.
                    registerCompletion.failed();
                }

                @Override
                public void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authType, @Nullable String email, @Nullable String firstName, boolean linked) {
                    // The callback's authType parameter shadows the field; the decision is based
                    // on the current user's type.
                    if (accountManager.getCurrentUser().getAuthType() == AuthType.Registered) {
                        accountManager.getFeatures(new AccountManager.SimpleRequestCallback() {
                            @Override
                            public void onRequestFailed(int statusCode) {
                                handleRequestError(statusCode);
                            }

                            @Override
                            public void onRequestSucceeded() {
                                // The terms choice is recorded before success is reported, because
                                // this path never sends it with a token.
                                accountManager.updateTermsAcceptance(termsAccepted);
                                registerCompletion.succeeded();
                                authenticator.signOut();
                            }
                        });
                    } else {
                        handleLinkFailure(true);
                    }
                }
            });
        } else if (authType == AuthenticationTypeHelper.FACEBOOK) {
            String facebookAccessToken = authenticator.getAuthentication().getIdToken();
            // Unlike the login flow, the terms flag goes with the provider token in the same
            // request.
            accountManager.attachProviderToAnonymousUser("facebook", facebookAccessToken, termsAccepted, new AccountManager.SimpleRequestCallback() {

                @Override
                public void onRequestFailed(int statusCode) {
                    handleRequestError(statusCode);
                }

                @Override
                public void onRequestSucceeded() {
                    registerCompletion.succeeded();
                    // Success is reported before sign-out, so the caller hears the result first.
                    authenticator.signOut();
                }
            });
        } else if (authType == AuthenticationTypeHelper.GOOGLE) {
            String googleIdToken = authenticator.getAuthentication().getIdToken();
            accountManager.attachProviderToAnonymousUser("google", googleIdToken, termsAccepted, new AccountManager.SimpleRequestCallback() {

                @Override
                public void onRequestFailed(int statusCode) {
                    handleRequestError(statusCode);
                }

                @Override
                public void onRequestSucceeded() {
                    registerCompletion.succeeded();
                    authenticator.signOut();
                }
            });
        } else {
            registerCompletion.succeeded();
        }
    }

    /**
     * Same main-thread handling as showToast, but takes a string resource id.
     */
    private void showMessage(int id) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final int resId = id;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessage(resId);
                }
            });
        } else {
            Toast toast = Toast.makeText(activity.getApplicationContext(), id, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void onAuthStateChanged() {

        // Returning on state 1 keeps the listener attached; cases 2 and default both fall through
        // to removal.
        int state = authenticator.getAuthentication().getState();
        switch (state) {
            case 1:
                return;
            case 2:
                linkAccount();
                break;
            default:
                handleLinkFailure(false);
        }

        removeAuthListener();
    }

    /**
     * Removal is posted to the main thread, so it runs after the current onChanged call returns.
     */
    private void removeAuthListener() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                authenticator.removeListener(listener);
            }
        });
    }

    /**
     * The listener is added before sign-in begins, so no state change is lost.
     */
    public void start() {
        authenticator.addListener(listener);
        authenticator.signIn(new Authenticator.ActivityProvider() {
            @NonNull
            @Override
            public Activity getActivity() {
                return activity;
            }
        });
    }
}
