package com.ralvalor.sdk.eventkit;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.eventkit";
    public static final String BUILD_TYPE = "releaseExternal";
    public static final String VERSION_NAME = "3.00.12";
}
