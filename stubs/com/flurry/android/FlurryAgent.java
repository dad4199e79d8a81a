// Stand-in for the Flurry analytics SDK: takes the agent setup and events, keeps a short in-memory log and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {

    private static final int LOG_SIZE = 100;
    private static final Deque<String> events = new ArrayDeque<>();
    private static final Set<String> openTimedEvents = new HashSet<>();
    private static String apiKey;
    private static String userId;
    private static String versionName;

    private FlurryAgent() {
    }

    public static class Builder {
        /** Records the key; events logged before this are kept as well. */
        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.apiKey = apiKey;
            }
        }
    }

    public static synchronized void setUserId(String userId) {
        FlurryAgent.userId = userId;
    }

    public static synchronized void setVersionName(String versionName) {
        FlurryAgent.versionName = versionName;
    }

    public static void logEvent(String eventName) {
        record(eventName, null, false);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record(eventName, parameters, false);
    }

    /** A timed event stays open until endTimedEvent is called with its name. */
    public static void logEvent(String eventName, boolean timed) {
        record(eventName, null, timed);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        record(eventName, parameters, timed);
    }

    public static synchronized void endTimedEvent(String eventName) {
        if (openTimedEvents.remove(eventName)) {
            add("end " + eventName);
        }
    }

    /** The parameters are attached to the event when it ends. */
    public static synchronized void endTimedEvent(String eventName, Map<String, String> parameters) {
        if (openTimedEvents.remove(eventName)) {
            add("end " + eventName + " " + new HashMap<>(parameters));
        }
    }

    private static synchronized void record(String eventName, Map<String, String> parameters, boolean timed) {
        if (timed) {
            openTimedEvents.add(eventName);
        }
        add((timed ? "start " : "") + eventName + (parameters != null ? " " + new HashMap<>(parameters) : ""));
    }

    private static void add(String line) {
        if (events.size() == LOG_SIZE) {
            events.removeFirst();
        }
        events.addLast(line);
    }
}
