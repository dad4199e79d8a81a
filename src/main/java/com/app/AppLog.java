package com.app;

/**
 * The debug log of the services (download queue, playlist screens): a tag and a message, passed
 * to {@link Logger}, which writes them while logging is enabled.
 */
public class AppLog {

    public static void log(String tag, String message) {
        Logger.logDebug(tag, message);
    }
}
