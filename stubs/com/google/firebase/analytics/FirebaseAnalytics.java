// Stand-in for Firebase Analytics: takes events, keeps a short in-memory log and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Deque;

public final class FirebaseAnalytics {

    private static final int LOG_SIZE = 100;
    private static FirebaseAnalytics instance;

    private final Deque<String> events = new ArrayDeque<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** params may be null. */
    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() == LOG_SIZE) {
            events.removeFirst();
        }
        events.addLast(params != null ? name + " " + params : name);
    }
}
