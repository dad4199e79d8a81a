package unnamed;

import android.util.Log;

/**
 * Logging hook called at points of interest. Each call writes the calling method's place to the
 * debug log under the tag "fix", at the level its name gives.
 */
public final class fix {

    private static final String TAG = "fix";

    private fix() {
    }

    public static boolean log() {
        return Log.d(TAG, caller()) > 0;
    }

    public static void a() {
        Log.v(TAG, caller());
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void onException() {
        Log.w(TAG, caller());
    }

    public static void reportError() {
        Log.e(TAG, caller());
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].toString() : "";
    }
}
