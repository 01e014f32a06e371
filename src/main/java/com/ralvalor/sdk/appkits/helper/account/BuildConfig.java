package com.ralvalor.sdk.appkits.helper.account;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.appkits.helper.account";
}
