/*
 * Contract for events with a duration: logEvent starts one, and endTimedEvent with the same name
 * finishes it.
 */
package com.app.analytics;

import com.app.analytics2.StringCache;

public interface TimedEventLogger {

    void logEvent(String eventName);

    void logEvent(String eventName, StringCache params);

    void endTimedEvent(String eventName);

    void endTimedEvent(String eventName, StringCache params);

}
