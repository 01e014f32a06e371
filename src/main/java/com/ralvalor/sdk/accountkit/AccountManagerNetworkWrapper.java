/*
 * Wraps another AccountManager and forwards each call unchanged except signUpAnonymously, which
 * merges overlapping requests. While a sign-up is in progress, later callers are only queued. The
 * single delegate result, success or error code, then reaches every queued callback in arrival
 * order. No locking guards the flag or the queue, so sign-up calls and the delegate's completion
 * must come from one thread.
 */
package com.ralvalor.sdk.accountkit;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

import wellatro.Preconditions2;

public class AccountManagerNetworkWrapper implements AccountManager {
  private final AccountManager delegate;
  /**
   * True from the delegate call until its callback fires; it blocks a second concurrent delegate
   * call.
   */
  private boolean signUpInProgress;
  /**
   * Callbacks waiting on the current sign-up, in arrival order; emptied when it completes.
   */
  private List<SimpleRequestCallback> pendingSignUpCallbacks;

  public AccountManagerNetworkWrapper(AccountManager delegate) {
    Preconditions2.checkNotNull(delegate);
    this.delegate = delegate;
    pendingSignUpCallbacks = new ArrayList<>();
  }

  @Override
  public void setPushId(String pushId) {
    delegate.setPushId(pushId);
  }

  @Override
  public void signUpAnonymously(SimpleRequestCallback callback) {
    // The callback is queued before the in-progress check, so the first caller is notified through
    // the same queue as later ones. For example, three calls before completion give one delegate
    // call and three notifications.
    pendingSignUpCallbacks.add(callback);

    if (signUpInProgress) {
      return;
    }

    // This must be set before the delegate call. A delegate that completes synchronously resets it
    // to false inside the call, and setting it afterward would leave it stuck at true.
    signUpInProgress = true;

    delegate.signUpAnonymously(
        new SimpleRequestCallback() {
          @Override
          public void onRequestSucceeded() {
            // The flag is cleared and the queue copied and emptied before notifying. A callback
            // that starts a new sign-up then triggers a fresh delegate call and is not notified of
            // this result.
            signUpInProgress = false;
            List<SimpleRequestCallback> callbacks = new ArrayList<>(pendingSignUpCallbacks);
            pendingSignUpCallbacks.clear();

            // warning : do not change 'pendingSignUpCallbacks' when doing callback to avoid conflict modification
            for (SimpleRequestCallback callback : callbacks) {
              callback.onRequestSucceeded();
            }
          }

          @Override
          public void onRequestFailed(int errorCode) {
            // Same handoff as on success; each queued caller receives the same error code.
            signUpInProgress = false;
            List<SimpleRequestCallback> callbacks = new ArrayList<>(pendingSignUpCallbacks);
            pendingSignUpCallbacks.clear();

            // warning : do not change 'pendingSignUpCallbacks' when doing callback to avoid conflict modification
            for (SimpleRequestCallback callback : callbacks) {
              callback.onRequestFailed(errorCode);
            }
          }
        });
  }

  /**
   * From here on, each method passes its arguments to the delegate and returns its result
   * unchanged, with no queuing.
   */
  @Override
  public void getFeatures(SimpleRequestCallback callback) {
    delegate.getFeatures(callback);
  }

  @Override
  public void getInAppState(String inAppId, InAppStateCallback callback) {
    delegate.getInAppState(inAppId, callback);
  }

  @Override
  public void signUpEmail(
      String oldAnonymousName,
      String newAnonymousName,
      Boolean disableSending,
      SimpleRequestCallback callback) {
    delegate.signUpEmail(oldAnonymousName, newAnonymousName, disableSending, callback);
  }

  @Override
  public void signInEmail(String email, String password, SimpleRequestCallback callback) {
    delegate.signInEmail(email, password, callback);
  }

  @Override
  public void signOut() {
    delegate.signOut();
  }

  @Override
  public void validatePurchase(
      String productID, InAppType inAppType, String purchaseToken, SimpleRequestCallback callback) {
    delegate.validatePurchase(productID, inAppType, purchaseToken, callback);
  }

  @Override
  public void validatePurchaseHms(String productId, InAppType type, String inAppPurchaseData, int signature, SimpleRequestCallback callback) {
    delegate.validatePurchaseHms(productId, type, inAppPurchaseData, signature, callback);
  }

  @Override
  public void deleteAccount(SimpleRequestCallback callback) {
    delegate.deleteAccount(callback);
  }

  @Override
  public void resetPasswordEmail(String email, SimpleRequestCallback callback) {
    delegate.resetPasswordEmail(email, callback);
  }

  @Override
  public void getMyCredentialAccountState(GetMyCredentialAccountStateCallback callback) {
    delegate.getMyCredentialAccountState(callback);
  }

  @Override
  public void updateTermsAcceptance(boolean hasGivenConsent) {
    delegate.updateTermsAcceptance(hasGivenConsent);
  }

  /**
   * The wrapper keeps no user or token state of its own; these getters read the delegate each
   * time.
   */
  @Override
  public User getCurrentUser() {
    return delegate.getCurrentUser();
  }

  @Override
  public TokenInfos getTokenInfos() {
    return delegate.getTokenInfos();
  }

  @Override
  public Authenticator getAuthenticator() {
    return delegate.getAuthenticator();
  }

  @Override
  public Interceptor getAuthorizationHeaderInterceptor() {
    return delegate.getAuthorizationHeaderInterceptor();
  }

  @Override
  public void refreshToken(SimpleRequestCallback callback) {
    delegate.refreshToken(callback);
  }

  @Override
  public void registerOnUserChangedListener(OnUserChangedListener listener) {
    delegate.registerOnUserChangedListener(listener);
  }

  @Override
  public void unregisterOnUserChangedListener(OnUserChangedListener listener) {
    delegate.unregisterOnUserChangedListener(listener);
  }

  @Override
  public void attachEmailToAnonymousUser(
      String email, String password, Boolean disableSending, SimpleRequestCallback callback) {
    delegate.attachEmailToAnonymousUser(email, password, disableSending, callback);
  }

  @Override
  public void attachProviderToAnonymousUser(
      String provider,
      String providerToken,
      Boolean disableSending,
      SimpleRequestCallback callback) {
    delegate.attachProviderToAnonymousUser(provider, providerToken, disableSending, callback);
  }
}
