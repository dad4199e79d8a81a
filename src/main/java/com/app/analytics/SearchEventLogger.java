/*
 * Narrows the app's event stream to search events and forwards them to an ActionLogger under the
 * fixed action type UserAction. Each forwarded event also gets a debug log line.
 */
package com.app.analytics;

import com.app.Logger;
import com.app.analytics2.StringCache;

import net.solnoto.analytics.ActionLogger;

import java.util.Collections;
import java.util.List;

// Forwards only the events listed in searchActions.
public class SearchEventLogger implements EventLogger {

    private ActionLogger analytics;

    /**
     * A single-element immutable list, so only the exact, case-sensitive name search passes the
     * contains check.
     */
    private List<String> searchActions = Collections.singletonList("search");

    public SearchEventLogger(ActionLogger analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String name) {
        if (searchActions.contains(name)) {
            analytics.log("UserAction", name);
            Logger.logDebug(getClass().getSimpleName(), name);
        }
    }

    @Override
    public void logEvent(String name, StringCache params) {
        if (searchActions.contains(name)) {
            analytics.log("UserAction", name, params.getEntries());
            Logger.logDebug(getClass().getSimpleName(), name + params.getEntries().toString());
        }
    }
}
