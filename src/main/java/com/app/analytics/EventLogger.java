package com.app.analytics;

import com.app.analytics2.StringCache;

/**
 * Event sink; params are sent as string key-value pairs.
 */
public interface EventLogger {

    void logEvent(String name);

    void logEvent(String name, StringCache params);

    /** The app's event logger; null before the app is created. */
    static EventLogger getInstance() {
        return com.app.App.instance == null ? null : com.app.App.instance.getAppEventLogger();
    }
}
