/*
 * Routes SDK log calls through one switch. While logging is off in SdkConfig, each method does
 * nothing and returns 0. Otherwise it passes the tag and message to writeLog, which writes
 * nothing, and returns 1 or 0 according to fix.log(). Throwable arguments are accepted but never
 * written.
 */
package vigo.sdk;

import java.util.Locale;

import unnamed.fix;

public final class Log2 {
    private static void writeLog(String tag, String msg) {
        // log output is disabled
    }

    /**
     * The message is formatted with the device's default locale before logging is checked. A
     * format string that does not match its arguments therefore throws even when logging is off.
     */
    public static int infoFormatted(String tag, String msg, Object... args) {
        String message = String.format(Locale.getDefault(), msg, args);
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, message);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    public static int info(String tag, String msg) {
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, msg);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, msg);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, msg);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    /**
     * As in infoFormatted, the message is formatted whether or not logging is enabled.
     */
    public static int debugFormatted(String tag, String msg, Object... args) {
        String message = String.format(Locale.getDefault(), msg, args);
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, message);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    public static int debug(String tag, String msg) {
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, msg);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (SdkConfig.loggingEnabled) {
            writeLog(tag, msg);
            return fix.log() ? 1 : 0;
        }
        return 0;
    }
}
