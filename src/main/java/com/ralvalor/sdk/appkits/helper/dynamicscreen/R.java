package com.ralvalor.sdk.appkits.helper.dynamicscreen;

/**
 * The resources of this package, with the ids that res/values/account_strings.xml fixes.
 */
@SuppressWarnings({"unused", "MissingJavadocType"})
public final class R {

  /** This class is not intended to be instantiated. */
  private R() {}

  public static final class string {
    private string() {}

    public static int dynamic_screen_helper_account_request_default_error = 0x7f130400;

    public static int dynamic_screen_helper_account_request_default_error_code = 0x7f130401;

    public static int dynamic_screen_helper_forgot_password_succeeded_toast = 0x7f130402;

    public static int dynamic_screen_helper_login_credentials_email_not_verified_error = 0x7f130403;

    public static int dynamic_screen_helper_login_credentials_error = 0x7f130404;

    public static int dynamic_screen_helper_register_mail_already_exist = 0x7f130405;

    public static int dynamic_screen_helper_register_malformed_mail = 0x7f130406;

    public static int dynamic_screen_helper_register_malformed_password = 0x7f130407;
  }
}
