/*
 * Fans each analytics event out to a fixed array of EventLogger delegates, so callers log once and
 * each delegate gets the same name and parameters, in array order.
 */
package com.app.analytics;

import com.app.analytics2.StringCache;

public class CompositeEventLogger implements EventLogger {

    private final EventLogger[] loggers;

    public CompositeEventLogger(EventLogger... loggers) {
        this.loggers = loggers;
    }

    @Override
    public void logEvent(String name) {
        // A delegate that throws ends the loop, so the delegates after it never see the event.
        for (EventLogger logger : loggers) {
            logger.logEvent(name);
        }
    }

    @Override
    public void logEvent(String name, StringCache params) {
        for (EventLogger logger : loggers) {
            logger.logEvent(name, params);
        }
    }
}
