package com.ralvalor.sdk.accountkit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

/**
 * AccountManager is the interface to manage all operations for a user As all Use cases are managed
 * by it, it's best to have a directly here that link to each function of Authentication &
 * Authorization.
 */
public interface AccountManager {
  /**
   * Positive codes equal the HTTP status. The negative codes cannot be HTTP statuses, so 401 and
   * -401 stay distinct.
   */
  int REQUEST_ERROR_CODE_LOGIN_REQUEST_USER_NOT_VERIFIED = 401;
  int REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS = 403;
  int REQUEST_ERROR_CODE_USER_SUBSCRIBED_IN_STRIPE = 406;
  int REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST = 409;
  int REQUEST_ERROR_CODE_MAIL_MALFORMED = -400;
  int REQUEST_ERROR_CODE_PASSWORD_MALFORMED = -401;

  /**
   * Passwords shorter than 5 characters map to REQUEST_ERROR_CODE_PASSWORD_MALFORMED, as described
   * in SimpleRequestCallback.
   */
  int REQUEST_CREDENTIALS_PASSWORD_MINIMUM_CHAR = 5;

  void setPushId(String pushId);

  /**
   * Asynchronously create an anonymous account. Do nothing if several calls are made simultaneously.
   *
   * @param callback The callback you got your result
   */
  void signUpAnonymously(SimpleRequestCallback callback);

  /**
   * Sync the user's features. Asynchronously get the user features to sync them on the server.
   *
   * @param callback The callback you listen to the request's end
   */
  void getFeatures(SimpleRequestCallback callback);

  /**
   * Asynchronously get the state of a In-App per account.
   *
   * @param inAppId The In-App id to check
   * @param callback The callback you listen to the request's end
   */
  void getInAppState(String inAppId, InAppStateCallback callback);

  /**
   * Sign up with an email.
   *
   * @param oldAnonymousName The name of your anonymous account
   * @param newAnonymousName The name of your new anonymous account
   * @param callback The callback you got your result
   */
  void signUpEmail(
      String oldAnonymousName,
      String newAnonymousName,
      Boolean disableSending,
      SimpleRequestCallback callback);

  /**
   * Failures report one of the codes listed in SimpleRequestCallback.onRequestFailed.
   */
  void signInEmail(String email, String password, SimpleRequestCallback callback);

  /**
   * Sign out the current user.
   */
  void signOut();

  /**
   * Validate a purchase.
   *
   * @param productID A valid productId
   * @param inAppType The inApp type
   * @param purchaseToken The google purchase token
   * @param callback The callback you listen to the request's end
   */
  void validatePurchase(
      String productID, InAppType inAppType, String purchaseToken, SimpleRequestCallback callback);

  /**
   * Validate a HMS purchase.
   *
   * @param productId A valid productId
   * @param type The inApp type
   * @param inAppPurchaseData Json object containing some mandatory data (orderId, packageId,
   *     productId, purchaseTime, purchaseState, developerPayload, purchaseToken). Use the method
   *     InAppPurchaseData.toJsonString() to return this object.
   * @param signature Signature data related to the receipt validation.
   * @param callback Callback when the action is complete or in error.
   */
  void validatePurchaseHms(
          String productId,
          InAppType type,
          String inAppPurchaseData,
          int signature,
          SimpleRequestCallback callback);

  /**
   * Delete the user account.
   *
   * @param callback The callback you listen to the request's end
   */
  void deleteAccount(SimpleRequestCallback callback);

  /**
   * The result arrives through the callback's succeed or fail method.
   */
  void resetPasswordEmail(String email, SimpleRequestCallback callback);

  void getMyCredentialAccountState(GetMyCredentialAccountStateCallback callback);

  /**
   * The result is not reported, because this method takes no callback.
   */
  void updateTermsAcceptance(boolean hasGivenConsent);

  //region Getters for KIT Modules
  User getCurrentUser();

  /**
   * These getters let other kits reuse this account's tokens in their own HTTP clients.
   */
  TokenInfos getTokenInfos();

  Authenticator getAuthenticator();

  Interceptor getAuthorizationHeaderInterceptor();
  //endregion

  void refreshToken(SimpleRequestCallback callback);

  /**
   * Pair each register with an unregister for the same listener.
   */
  void registerOnUserChangedListener(OnUserChangedListener listener);

  void unregisterOnUserChangedListener(OnUserChangedListener listener);

  /**
   * Attaches credentials to the current anonymous account. A provider token is passed where an
   * email and password would be.
   */
  void attachEmailToAnonymousUser(
      String email, String password, Boolean disableSending, SimpleRequestCallback callback);

  void attachProviderToAnonymousUser(
      String provider, String providerToken, Boolean disableSending, SimpleRequestCallback callback);

  interface OnUserChangedListener {

    void onUserChanged();
  }

  /**
   * where names the failing operation and reason describes the error.
   */
  interface Listener {

    void onErrorReport(String where, String reason);
  }

  /**
   * Callback for method which return the state of an InApp.
   */
  interface InAppStateCallback {
    /**
     * isActive reports the state of the In-App with the given inAppId.
     */
    void onInAppStateSucceeded(String inAppId, boolean isActive);

    /**
     * Callback for method which return the state of an InApp.
     *
     * @param statusCode Status code associated with error
     */
    void onInAppStateFailed(int statusCode);
  }

  /**
   * To know what this callback is made for you should look at the definition of your method.
   */
  interface SimpleRequestCallback {

    /**
     * Called once the request completes without error.
     */
    void onRequestSucceeded();

    /**
     * Function called in case of failure.
     *
     * @param errorCode An error code reflecting why the method has failed:
     *     <pre>
     *       * {@link #REQUEST_ERROR_CODE_USER_SUBSCRIBED_IN_STRIPE}: The user already has a subscription in Stripe.
     *       * {@link #REQUEST_ERROR_CODE_MAIL_MALFORMED}: The email does not comply with the standards.
     *       * {@link #REQUEST_ERROR_CODE_PASSWORD_MALFORMED}: The password does not comply with the standards. * A password of at least 5 characters is mandatory.
     *       * {@link #REQUEST_ERROR_CODE_LOGIN_REQUEST_USER_NOT_VERIFIED}: User credentials are valid but has not verified his email
     *       * {@link #REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS}
     *       * {@link #REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST}
     *     </pre>
     *
     */
    void onRequestFailed(int errorCode);
  }

  /**
   * accept_terms reports whether the account has accepted the terms. mail or providerId may apply
   * depending on authType.
   */
  interface GetMyCredentialAccountStateCallback {

    void onGetMyCredentialAccountStateSucceeded(
        AuthType authType, String mail, String providerId, boolean accept_terms);

    void onGetMyCredentialAccountStateFailed(int errorCode);
  }
}
