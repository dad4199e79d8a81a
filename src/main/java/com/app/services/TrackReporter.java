package com.app.services;

import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.constraints.ConstraintRules;

/**
 * Reports a track the server's rights refused to play.
 */
public class TrackReporter {
    private final EventLogger eventLogger;

    public TrackReporter(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void report(String trackKey, ConstraintRules rules) {
        StringCache params = new StringCache();
        params.put("track_key", String.valueOf(trackKey));
        params.put("rules", String.valueOf(rules));
        eventLogger.logEvent("track_restricted", params);
    }
}
