package com.selvetor.citrus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvetor.citrus";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "2.5";
  public static final String BASE_URL = "https://service.example/api/";
}
