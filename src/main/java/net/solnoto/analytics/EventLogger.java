package net.solnoto.analytics;

import java.util.Map;

/**
 * The app's event logger: named events, and actions under a category with string parameters.
 */
public interface EventLogger extends com.app.analytics.EventLogger {

    void logEvent(String category, String action, Map<String, String> params);
}
