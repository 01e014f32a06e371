/*
 * Static factories adapt the SDK's account, billing and event kits to the dynamic screen's
 * delegate interfaces. The account delegate serves social login and sign-up through an
 * authenticator looked up by type, and email flows through direct AccountManager calls. It wraps
 * each completion so that every login or registration outcome goes both to the caller's
 * AuthenticationEvents and to the EventLogger before the caller is notified. Two billing-delegate
 * factories relay billing initialization changes to dynamic screen listeners; one returns an
 * inline delegate and the other a BillingDelegateImpl that also holds the AccountManager. The user
 * qualifier answers eligibility queries live, and small helpers build event JSON.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate;
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType;
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.AuthType;
import com.ralvalor.sdk.appkits.authentication.Authenticator;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.SubscriptionDetails;
import com.ralvalor.sdk.eventkit.EventLogger;
import com.ralvalor.sdk.eventkit.EventModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicScreenHelper {

    /**
     * Log tag used when building a buy event value fails.
     */
    static final String TAG = "DynamicScreenUtils";

    /**
     * Not instantiable; everything is reached through the static factories and nested types.
     */
    private DynamicScreenHelper() {}

    /**
     * Passed to every PurchaseFlow and to BillingDelegateImpl to receive per-SKU purchase
     * outcomes.
     */
    public interface PurchaseCallback {
        void onPurchaseResult(String sku, boolean succeeded);
    }

    /**
     * Called by handleOfferPremiumPass, which completes the dynamic screen's request as soon as
     * offer returns, so nothing that offer starts asynchronously is awaited.
     */
    public interface PremiumPassHandler {
        void offer();
    }

    /**
     * Backs UserQualifier.isPremium; it is queried on every call, and the answer is not cached.
     */
    public interface PremiumProvider {
        boolean isPremium();
    }

    /**
     * Pairs a resolved authenticator with the helper type it was registered under. The login and
     * registration flows therefore know whether a Google request is served by the native or the
     * web-view authenticator.
     */
    public static final class AuthenticatorEntry {
        final Authenticator authenticator;
        final AuthenticationTypeHelper type;

        public AuthenticatorEntry(Authenticator authenticator, AuthenticationTypeHelper type) {
            this.authenticator = authenticator;
            this.type = type;
        }
    }

    /**
     * Returns null when no matching authenticator is registered. Apple and Facebook need an exact
     * key. Google prefers the GOOGLE entry and falls back to GOOGLE_WEB_VIEW: a map holding only
     * GOOGLE_WEB_VIEW yields that entry for a GOOGLE request, and a map holding both yields
     * GOOGLE.
     */
    private static AuthenticatorEntry findAuthenticator(AuthenticationType type, Map<AuthenticationTypeHelper, Authenticator> authenticators) {
        switch (type) {
            case APPLE:
                if (!authenticators.containsKey(AuthenticationTypeHelper.APPLE)) {
                    return null;
                }
                return new AuthenticatorEntry(authenticators.get(AuthenticationTypeHelper.APPLE), AuthenticationTypeHelper.APPLE);
            case FACEBOOK:
                if (!authenticators.containsKey(AuthenticationTypeHelper.FACEBOOK)) {
                    return null;
                }
                return new AuthenticatorEntry(authenticators.get(AuthenticationTypeHelper.FACEBOOK), AuthenticationTypeHelper.FACEBOOK);
            case GOOGLE:
                if (authenticators.containsKey(AuthenticationTypeHelper.GOOGLE)) {
                    return new AuthenticatorEntry(authenticators.get(AuthenticationTypeHelper.GOOGLE), AuthenticationTypeHelper.GOOGLE);
                }
                if (authenticators.containsKey(AuthenticationTypeHelper.GOOGLE_WEB_VIEW)) {
                    return new AuthenticatorEntry(authenticators.get(AuthenticationTypeHelper.GOOGLE_WEB_VIEW), AuthenticationTypeHelper.GOOGLE_WEB_VIEW);
                }
                return null;
        }
        // Reached for any enum value without a case above.
        return null;
    }

    /**
     * Turns login and registration outcomes into EventLogger events; each account delegate creates
     * one instance and shares it across all its handlers.
     */
    public static final class AuthenticationEventTracker {

        public enum EventAction {
            LOGIN,
            REGISTER
        }

        public enum EventProvider {
            MAIL,
            APPLE,
            FACEBOOK,
            GOOGLE;

            /**
             * Only Apple, Facebook and Google map; any other type throws IllegalStateException.
             */
            private static EventProvider fromAuthenticationType(AuthenticationType type) {
                switch (type) {
                    case APPLE:
                        return APPLE;
                    case FACEBOOK:
                        return FACEBOOK;
                    case GOOGLE:
                        return GOOGLE;
                }
                throw new IllegalStateException("AuthenticationType not supported: " + type);
            }
        }

        private final EventLogger logger;


        private AuthenticationEventTracker(EventLogger logger) {
            // Rejects a null logger up front, so createAccountDelegate fails at construction
            // rather than on the first logged event.
            Precondition.checkNotNull(logger);
            this.logger = logger;
        }

        /**
         * The event name is user_login or user_register. The value is a hand-built JSON string in
         * which success is a quoted string, not a boolean: REGISTER with GOOGLE and false logs
         * user_register with {"provider":"google","success":"false"}.
         */
        private void logLoginEvent(EventAction action, EventProvider provider, boolean success) {
            String eventName;
            switch (action) {
                case LOGIN: eventName = "user_login"; break;
                case REGISTER: eventName = "user_register"; break;
                default: throw new IllegalStateException("Type not supported: " + action);
            }

            String successValue = success ? "true" : "false";
            String providerName;
            switch (provider) {
                case MAIL: providerName = "{\"provider\":\"mail\",\"success\":\"" + successValue + "\"}"; break;
                case APPLE: providerName = "{\"provider\":\"apple\",\"success\":\"" + successValue + "\"}"; break;
                case FACEBOOK: providerName = "{\"provider\":\"facebook\",\"success\":\"" + successValue + "\"}"; break;
                case GOOGLE: providerName = "{\"provider\":\"google\",\"success\":\"" + successValue + "\"}"; break;
                default: throw new IllegalStateException("Provider not supported: " + provider);
            }
            logger.logEvent(eventName, providerName);
        }
    }

    /**
     * Builds the AccountDelegate the dynamic screen calls for password reset, login and
     * registration. Each login or register call reports trackAttempt to events before any account
     * work starts; its outcome is then reported through trackResult and the tracker before the
     * caller's completion runs. Password reset reports nothing to either sink.
     */
    public static AccountDelegate createAccountDelegate(final Context context,
                                                        final AccountManager accountManager,
                                                        final Map<AuthenticationTypeHelper, Authenticator> authenticators,
                                                        EventLogger eventLogger,
                                                        final AuthenticationEvents events) {
        final AuthenticationEventTracker tracker = new AuthenticationEventTracker(eventLogger);

        return new AccountDelegate() {
            @Override
            public void handleForgetPassword(Activity activity,
                                             String email,
                                             final ForgetPasswordCompletion completion) {
                // Shows a toast from the captured context on either outcome before notifying the
                // completion; the failure error code is not inspected.
                accountManager.resetPasswordEmail(email, new AccountManager.SimpleRequestCallback() {
                    @Override public void onRequestSucceeded() {
                        Toast.makeText(context, R.string.dynamic_screen_helper_forgot_password_succeeded_toast, Toast.LENGTH_LONG).show();
                        completion.succeeded();
                    }

                    @Override public void onRequestFailed(int errorCode) {
                        Toast.makeText(context, R.string.dynamic_screen_helper_account_request_default_error, Toast.LENGTH_LONG).show();
                        completion.failed();
                    }
                });
            }

            @Override
            public void handleLogin(final Activity activity,
                                    final AuthenticationType type,
                                    final LoginCompletion completion) {
                // Tracked before the lookup, so a missing authenticator still produces a matching
                // failed result below. Mapping the provider throws for types other than Apple,
                // Facebook and Google.
                events.trackAttempt(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type));

                AuthenticatorEntry authenticatorEntry = findAuthenticator(type, authenticators);
                // No authenticator registered for this type: the attempt is closed as failed
                // without starting any flow.
                if (authenticatorEntry == null) {
                    events.trackResult(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), false);
                    tracker.logLoginEvent(AuthenticationEventTracker.EventAction.LOGIN, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), false);
                    completion.failed();
                    return;
                }

                // Wraps the caller's completion so that each result is tracked and logged before
                // the caller hears of it; AccountLoginFlow only ever sees this wrapper.
                LoginCompletion wrappedCompletion = new LoginCompletion() {
                    @Override
                    public void failed() {
                        events.trackResult(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), false);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.LOGIN, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), false);
                        completion.failed();
                    }

                    @Override
                    public void succeeded() {
                        events.trackResult(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), true);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.LOGIN, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), true);
                        completion.succeeded();
                    }
                };
                // The flow receives the resolved helper type, which for a Google request may be
                // GOOGLE_WEB_VIEW.
                AccountLoginFlow loginFlow = new AccountLoginFlow(accountManager, activity, authenticatorEntry.authenticator, authenticatorEntry.type, wrappedCompletion);
                loginFlow.start();
            }

            @Override
            public void handleLogin(
                    Activity activity,
                    String email,
                    String password,
                    final LoginCompletion completion) {
                // The callback is built first, but the attempt is tracked just before signInEmail,
                // so the attempt is recorded ahead of any result the callback reports.
                AccountManager.SimpleRequestCallback callback = new AccountManager.SimpleRequestCallback() {

                    @Override
                    public void onRequestSucceeded() {
                        events.trackResult(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.MAIL, true);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.LOGIN, AuthenticationEventTracker.EventProvider.MAIL, true);
                        completion.succeeded();
                    }

                    @Override
                    public void onRequestFailed(int errorCode) {
                        events.trackResult(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.MAIL, false);
                        // Selects the toast by error code: -400 malformed email, -401 malformed
                        // password, 403 wrong credentials, 401 email not verified, and anything
                        // else the default error. For example, 401 shows the not-verified message.
                        int messageId = R.string.dynamic_screen_helper_account_request_default_error;
                        if (errorCode == -400) {
                            messageId = R.string.dynamic_screen_helper_register_malformed_mail;
                        } else if (errorCode == -401) {
                            messageId = R.string.dynamic_screen_helper_register_malformed_password;
                        } else if (errorCode == 403) {
                            messageId = R.string.dynamic_screen_helper_login_credentials_error;
                        } else if (errorCode == 401) {
                            messageId = R.string.dynamic_screen_helper_login_credentials_email_not_verified_error;
                        }
                        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();

                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.LOGIN, AuthenticationEventTracker.EventProvider.MAIL, false);

                        completion.failed();
                    }
                };
                events.trackAttempt(AuthenticationEvents.TrackedAction.LOGIN, AuthenticationEvents.TrackedProvider.MAIL);
                accountManager.signInEmail(email, password, callback);
            }

            @Override
            public void handleRegister(
                    final Activity activity,
                    final AuthenticationType type,
                    final boolean optin,
                    final RegisterCompletion completion) {
                // Same shape as social login, but with the REGISTER action and with optin
                // forwarded to the registration flow.
                events.trackAttempt(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type));
                AuthenticatorEntry authenticatorEntry = findAuthenticator(type, authenticators);
                if (authenticatorEntry == null) {
                    events.trackResult(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), false);
                    tracker.logLoginEvent(AuthenticationEventTracker.EventAction.REGISTER, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), false);
                    completion.failed();
                    return;
                }

                // Wraps the caller's completion so that each result is tracked and logged as
                // REGISTER before the caller is notified.
                RegisterCompletion wrappedCompletion = new RegisterCompletion() {
                    @Override
                    public void failed() {
                        events.trackResult(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), false);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.REGISTER, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), false);
                        completion.failed();
                    }

                    @Override
                    public void succeeded() {
                        events.trackResult(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.fromAuthenticationType(type), true);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.REGISTER, AuthenticationEventTracker.EventProvider.fromAuthenticationType(type), true);
                        completion.succeeded();
                    }
                };
                // optin is only passed through here; the registration flow decides what to do with
                // it.
                AccountRegistrationFlow registrationFlow = new AccountRegistrationFlow(accountManager, activity, authenticatorEntry.authenticator, authenticatorEntry.type, optin, wrappedCompletion);
                registrationFlow.start();
            }

            @Override
            public void handleRegister(
                    Activity activity,
                    String email,
                    String password,
                    boolean optin,
                    final RegisterCompletion completion) {
                AccountManager.SimpleRequestCallback callback = new AccountManager.SimpleRequestCallback() {

                    @Override
                    public void onRequestSucceeded() {
                        events.trackResult(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.MAIL, true);
                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.REGISTER, AuthenticationEventTracker.EventProvider.MAIL, true);
                        completion.succeeded();
                    }

                    @Override
                    public void onRequestFailed(int errorCode) {
                        events.trackResult(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.MAIL, false);

                        // Register error codes: -400 and -401 select the same messages as in
                        // login, and 409 selects the already-exists message. Codes 403 and 401 get
                        // the default message here.
                        int messageId = R.string.dynamic_screen_helper_account_request_default_error;
                        if (errorCode == -400) {
                            messageId = R.string.dynamic_screen_helper_register_malformed_mail;
                        } else if (errorCode == -401) {
                            messageId = R.string.dynamic_screen_helper_register_malformed_password;
                        } else if (errorCode == 409) {
                            messageId = R.string.dynamic_screen_helper_register_mail_already_exist;
                        }
                        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();

                        tracker.logLoginEvent(AuthenticationEventTracker.EventAction.REGISTER, AuthenticationEventTracker.EventProvider.MAIL, false);

                        completion.failed();
                    }
                };
                // The attempt is tracked before the auth type is checked, so a registered user
                // reaches the throw below after trackAttempt and no result is reported.
                events.trackAttempt(AuthenticationEvents.TrackedAction.REGISTER, AuthenticationEvents.TrackedProvider.MAIL);
                // The current user's auth type decides the call. With no user, a fresh email
                // account is signed up. An anonymous user has the email and password attached. A
                // registered user causes an IllegalStateException.
                switch (accountManager.getCurrentUser().getAuthType()) {
                    case None:
                        accountManager.signUpEmail(email, password, optin, callback);
                        break;
                    case Registered:
                        throw new IllegalStateException("User already registered");
                    case Anonymous:
                        accountManager.attachEmailToAnonymousUser(email, password, optin, callback);
                        break;
                }
            }
        };
    }

    /**
     * A caller-supplied analytics sink, separate from the EventLogger. For each login or register
     * it receives trackAttempt when the request starts and trackResult with the outcome.
     */
    public interface AuthenticationEvents {
        enum TrackedAction {
            LOGIN,
            REGISTER,
        }

        enum TrackedProvider {
            MAIL,
            APPLE,
            FACEBOOK,
            GOOGLE;

            /**
             * Mirrors the EventProvider mapping; because this one runs first in the social
             * handlers, an unsupported type throws here.
             */
            private static TrackedProvider fromAuthenticationType(AuthenticationType type) {
                switch (type) {
                    case APPLE:
                        return APPLE;
                    case FACEBOOK:
                        return FACEBOOK;
                    case GOOGLE:
                        return GOOGLE;
                }
                throw new IllegalStateException("AuthenticationType not supported: " + type);
            }
        }

        void trackAttempt(TrackedAction action, TrackedProvider provider);
        void trackResult(TrackedAction action, TrackedProvider provider, boolean success);
    }

    /**
     * Builds a delegate without an account manager. A buy fails immediately if billing reported
     * the service as unavailable; otherwise it runs a PurchaseFlow. One BillingManager listener
     * bridges every dynamic screen listener, and it is registered with the BillingManager only
     * while the list holds at least one listener.
     */
    public static BillingDelegate createBillingDelegate(final BillingManager billingManager,
                                                        final PremiumPassHandler premiumPassHandler,
                                                        final PurchaseCallback purchaseCallback) {
        final List<BillingDelegate.Listener> listeners = new ArrayList<>();
        // Only initialization changes are relayed; transactions and internal errors are ignored by
        // this bridge.
        final BillingManager.BillingManagerListener listener = new BillingManager.BillingManagerListener() {
            @Override
            public void onInitializationStatusChanged() {
                for (BillingDelegate.Listener listener : listeners) {
                    listener.onInitializationChanged();
                }
            }

            @Override
            public void onBillingTransactionReceived(String sku, boolean isFamilyShareable, String snippet, boolean sandboxMode, boolean validSignature) { }

            @Override
            public void onInternalError(Throwable throwable) { }
        };
        return new BillingDelegate() {
            @Override
            public Initialization getInitialization() {
                // Maps each billing kit state to the dynamic screen state of the same name; a
                // state without a case throws IllegalStateException.
                switch (billingManager.getInitialization()) {
                    case IDLE:
                        return Initialization.IDLE;
                    case INITIALIZING:
                        return Initialization.INITIALIZING;
                    case INITIALIZED_SUCCEEDED:
                        return Initialization.INITIALIZED_SUCCEEDED;
                    case INITIALIZED_FAILED_SERVICE_UNAVAILABLE:
                        return Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE;
                }
                throw new IllegalStateException("Unknown initialization state: " + billingManager.getInitialization());
            }

            @Override
            public void handleBuy(Activity activity, String sku, boolean consumable, BuyCompletion completion) {
                // Only the service-unavailable state short-circuits; IDLE or INITIALIZING still
                // start a PurchaseFlow.
                if (billingManager.getInitialization() == BillingManager.Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
                    reportBillingUnavailable(activity, sku, completion);
                } else {
                    PurchaseFlow flow = new PurchaseFlow(billingManager, sku, consumable, purchaseCallback, completion);
                    flow.purchase(activity);
                }
            }

            @Override
            public void handleOfferPremiumPass(OfferPremiumPassCompletion completion) {
                // Completes right after offer returns, whatever the user later does with the
                // offer.
                premiumPassHandler.offer();
                completion.completed();
            }

            @Override
            public void addListener(BillingDelegate.Listener l) {
                // Duplicates are ignored, and the bridge is registered only on the first add:
                // adding A and then B registers it once, with two entries in the list.
                if (listeners.contains(l)) {
                    return;
                }
                if (listeners.isEmpty()) {
                    billingManager.addBillingManagerListener(listener);
                }
                listeners.add(l);
            }

            @Override
            public void removeListener(BillingDelegate.Listener l) {
                // Unregisters the bridge whenever the list is empty after the removal, so the next
                // add registers it again.
                listeners.remove(l);
                if (listeners.isEmpty()) {
                    billingManager.removeBillingManagerListener(listener);
                }
            }
        };
    }

    /**
     * Builds the same initialization bridge as the other factory, but listener bookkeeping and
     * buying live in BillingDelegateImpl. The AccountManager is handed to that impl, and
     * BuyCompletionRelay reads its billing and account managers to validate successful purchases.
     */
    public static BillingDelegate createBillingDelegate(final BillingManager billingManager,
                                                        final AccountManager accountManager,
                                                        final PremiumPassHandler premiumPassHandler,
                                                        final PurchaseCallback purchaseCallback) {
        final List<BillingDelegate.Listener> listeners = new ArrayList<>();
        // Identical bridge to the one above: only initialization changes reach the listeners, and
        // the other events are ignored.
        final BillingManager.BillingManagerListener listener = new BillingManager.BillingManagerListener() {
            @Override
            public void onInitializationStatusChanged() {
                for (BillingDelegate.Listener listener : listeners) {
                    listener.onInitializationChanged();
                }
            }

            @Override
            public void onBillingTransactionReceived(String sku, boolean isFamilyShareable, String snippet, boolean sandboxMode, boolean validSignature) { }

            @Override
            public void onInternalError(Throwable throwable) { }
        };
        return new BillingDelegateImpl(billingManager, accountManager, purchaseCallback, premiumPassHandler, listeners, listener);
    }

    /**
     * Shared failure path for a buy when billing is unavailable. It logs an error naming the SKU,
     * shows a short toast on the activity, then fails the completion. Package-private so the
     * billing delegates in this package can reach it.
     */
    static void reportBillingUnavailable(Activity activity, String sku, BillingDelegate.BuyCompletion completion) {
        Log.e("MWM", "GMS or HMS not available. AppKits DynamicScreen BillingKit. Please check you are logged on the PlayStore (GMS) or AppGallery (HMS). Failed to buy sku: \"" + sku + "\"");
        Toast.makeText(activity, "GMS or HMS not available", Toast.LENGTH_SHORT).show();
        completion.failed();
    }

    /**
     * Builds the qualifier the dynamic screen uses for eligibility checks. Every query reads the
     * account, billing or premium source live. Listeners are notified whenever the account user
     * changes and whenever billing initialization reaches INITIALIZED_SUCCEEDED.
     */
    public static UserQualifier createUserQualifier(final AccountManager accountManager, final BillingManager billingManager, final PremiumProvider premiumProvider) {
        final class QualifierImpl implements UserQualifier {
            /**
             * Holds no duplicates. notifyChanged iterates this live ArrayList, so listeners must
             * not add or remove listeners from inside onChanged.
             */
            private final List<Listener> listeners = new ArrayList<>();

            public void notifyChanged() {
                for (Listener l : listeners) {
                    l.onChanged();
                }
            }

            @Override
            public void addListener(Listener l) {
                if (listeners.contains(l)) {
                    return;
                }
                listeners.add(l);
            }

            @Override
            public boolean containsSubscriptionEligibleToFreeTrial(List<String> productIds) {
                for (String productId : productIds) {
                    SubscriptionDetails details = billingManager.getSubscriptionDetails(productId);
                    if (details != null && details.getFreeTrial() > 0) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isAccountRegistered() {
                // Anonymous users and users with no auth count as not registered.
                return accountManager.getCurrentUser().getAuthType() == AuthType.Registered;
            }

            @Override
            public boolean isAccountValidated() {
                // Reads the verified-mail flag of the current user, whatever the auth type.
                return accountManager.getCurrentUser().isMailVerified();
            }

            @Override
            public boolean isPremium() {
                return premiumProvider.isPremium();
            }

            @Override
            public void removeListener(Listener l) {
                listeners.remove(l);
            }
        };
        // The single instance that the two source listeners below notify.
        final QualifierImpl impl = new QualifierImpl();

        accountManager.registerOnUserChangedListener(new AccountManager.OnUserChangedListener() {
            @Override public void onUserChanged() {
                impl.notifyChanged();
            }
        });
        billingManager.addBillingManagerListener(new BillingManager.BillingManagerListener() {
            @Override
            public void onInitializationStatusChanged() {
                // Other states, including failures and intermediate ones, do not notify.
                if (billingManager.getInitialization() != BillingManager.Initialization.INITIALIZED_SUCCEEDED) {
                    return;
                }
                impl.notifyChanged();
            }

            @Override
            public void onBillingTransactionReceived(String sku, boolean isFamilyShareable, String snippet, boolean sandboxMode, boolean validSignature) { }

            @Override public void onInternalError(Throwable throwable) {}
        });

        return impl;
    }


    /**
     * Returns a dynamic screen listener built around the given EventLogger.
     */
    public static com.ralvalor.android.sdk.dynamic_screen.main.Listener createListener(EventLogger logger) {
        return new galleza.EventLogListener(logger);
    }

    /**
     * Each call creates a new InAppProvider over the same billing manager.
     */
    public static InAppProvider createInAppProvider(Context context, BillingManager billingManager) {
        return new InAppProvider(context, billingManager);
    }

    /**
     * Serializes the source, SKU, currency code and float price into a JSON string for a buy
     * event. JSONObject rejects a NaN or infinite price with JSONException. In that case the
     * method logs and returns the literal "error" instead of throwing.
     */
    public static String buildBuyEventValue(String source, InApp inApp) {
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("source", source);
            eventParams.put("productId", inApp.getSku());
            eventParams.put("currencyCode", inApp.getCurrencyCode());
            eventParams.put("price", inApp.getPriceFloat());
            return eventParams.toString();
        } catch (JSONException e) {
            Log.e(TAG, "clickBuyEventValue failed", e);
            return "error";
        }
    }

    /**
     * text and details are null-checked but type is not. JSONObject.put with a null value removes
     * the key, so a null type leaves source out of the result.
     */
    public static JSONObject buildEventJson(String text, String details, String type) throws JSONException {
        Precondition.checkNotNull(text);
        Precondition.checkNotNull(details);

        JSONObject params = new JSONObject();
        params.put("reason", text);
        params.put("value", details);
        params.put("source", type);
        return params;
    }

    /**
     * Each call creates and adds a new interceptor instance to the given event module.
     */
    public static void installEventInterceptor(EventModule eventModule) {
        eventModule.addEventInterceptor(new galleza.SynchronizationVersionInterceptor());
    }
}
