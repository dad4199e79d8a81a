// Stand-in for Appodeal SDK: its log, written to the Android log.
package com.appodeal.ads.utils;

public final class Log {
    private static final String TAG = "Appodeal";

    private Log() {
    }

    public static void log(Throwable throwable) {
        android.util.Log.w(TAG, throwable);
    }

    public static void log(String key, String event, String message) {
        android.util.Log.d(TAG, key + " " + event + ": " + message);
    }
}
