package net.solnoto.analytics;

import com.app.analytics2.StringCache;

import java.util.Map;

/**
 * Sends named events to the analytics loggers and category actions to the action log.
 */
public class ActionEventLogger implements EventLogger {

    private final com.app.analytics.EventLogger events;
    private final ActionLogger actions;

    public ActionEventLogger(com.app.analytics.EventLogger events, ActionLogger actions) {
        this.events = events;
        this.actions = actions;
    }

    @Override
    public void logEvent(String name) {
        events.logEvent(name);
    }

    @Override
    public void logEvent(String name, StringCache params) {
        events.logEvent(name, params);
    }

    @Override
    public void logEvent(String category, String action, Map<String, String> params) {
        actions.log(category, action, params);
    }
}
