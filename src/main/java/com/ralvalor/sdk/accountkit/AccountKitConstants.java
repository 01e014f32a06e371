/*
 * Constants for the account kit: production and dev base URLs, shared-preference keys under one
 * storage name, the stored forms of auth and in-app types, a header name, and platform
 * identifiers.
 */
package com.ralvalor.sdk.accountkit;

/**
 * Class to store account kit constants
 */
class AccountKitConstants {

  /**
   * Each production URL here has a counterpart with a dev. prefix on the host.
   */
  public static final String AUTHORIZATION_URL = "https://authorization.accounts.example";
  public static final String DEV_AUTHORIZATION_URL =
      "https://dev.authorization.accounts.example";
  public static final String API_URL = "https://api.accounts.example";
  public static final String DEV_API_URL = "https://dev.api.accounts.example";

  /* Shared Preferences */
  public static final String STORAGE_NAME = "account-kit_storage";

  /**
   * Keys for entries kept in the shared preferences named by STORAGE_NAME.
   */
  public static final String ACCESS_TOKEN_KEY = "access_token";
  public static final String REFRESH_TOKEN_KEY = "refresh_token";
  public static final String TOKEN_EXPIRATION_DATE_KEY = "token_expiration_date";
  public static final String ANONYMOUS_USERNAME_KEY = "anonymous_username";
  public static final String FEATURES_KEY = "features";
  public static final String USER_ID_KEY = "user_id";
  public static final String AUTH_TYPE_KEY = "auth_type";
  public static final String MAIL_VERIFIED_KEY = "mail_verified";

  /**
   * Stored string forms of the authentication type; "none" sits alongside the anonymous and email
   * values.
   */
  public static final String AUTH_TYPE_NONE_VALUE = "none";
  public static final String AUTH_TYPE_ANONYMOUS_VALUE = "anonymous";
  public static final String AUTH_TYPE_EMAIL_VALUE = "email";
  public static final String IN_APP_TYPE_PRODUCT_VALUE = "product";
  public static final String IN_APP_TYPE_SUBSCRIPTION_VALUE = "subscription";

  public static final String AUTHORIZATION_HEADER = "Authorization";
  public static final int INVALID_VALUE = -1;

  /**
   * The same "android" and "hms" strings the A/B test kit sends as its device type.
   */
  public static final String PLATFORM_ANDROID_VALUE = "android";
  public static final String PLATFORM_HMS_VALUE = "hms";

  public AccountKitConstants() {}
}
