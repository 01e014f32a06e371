package com.ralvalor.sdk.basekit.log;

/**
 * The kits' logger: writes to the Android log.
 */
public final class Log {

    private Log() {}

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
