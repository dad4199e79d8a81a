package com.app.analytics;

import android.os.SystemClock;

import com.app.analytics2.StringCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Times events: logEvent (or startTiming) opens an event, endTimedEvent (or stopTiming) with the
 * same name sends it to the event logger with its parameters and "duration_ms".
 */
public class TimingEventLogger implements TimedEventLogger {

    private final EventLogger events;
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, StringCache> openParams = new HashMap<>();

    public TimingEventLogger(EventLogger events) {
        this.events = events;
    }

    @Override
    public void logEvent(String eventName) {
        logEvent(eventName, new StringCache());
    }

    @Override
    public synchronized void logEvent(String eventName, StringCache params) {
        starts.put(eventName, SystemClock.elapsedRealtime());
        openParams.put(eventName, params);
    }

    @Override
    public void endTimedEvent(String eventName) {
        endTimedEvent(eventName, null);
    }

    /**
     * Does nothing for an event that is not open.
     */
    @Override
    public void endTimedEvent(String eventName, StringCache params) {
        Long start;
        StringCache all;
        synchronized (this) {
            start = starts.remove(eventName);
            all = openParams.remove(eventName);
        }
        if (start == null) {
            return;
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getEntries().entrySet()) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        all.put("duration_ms", String.valueOf(SystemClock.elapsedRealtime() - start));
        events.logEvent(eventName, all);
    }

    public void startTiming(String eventName) {
        logEvent(eventName);
    }

    public void stopTiming(String eventName) {
        endTimedEvent(eventName);
    }
}
