package com.app;

import android.util.Log;

/**
 * Writes log lines and exceptions to the system log, tagged with the level letter and prefix.
 */
public final class LogWriter {

    private static final String TAG = "App";

    private LogWriter() {
    }

    public static void write(String level, String prefix, String msg) {
        String line = prefix + ": " + msg;
        switch (level) {
            case "V":
                Log.v(TAG, line);
                break;
            case "D":
                Log.d(TAG, line);
                break;
            case "E":
                Log.e(TAG, line);
                break;
            default:
                Log.i(TAG, line);
                break;
        }
    }

    public static void writeException(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
