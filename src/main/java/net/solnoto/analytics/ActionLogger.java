package net.solnoto.analytics;

import java.util.Map;

/**
 * Logs a user action under a category, with optional string parameters.
 */
public interface ActionLogger {

    void log(String category, String action);

    void log(String category, String action, Map<String, String> params);
}
