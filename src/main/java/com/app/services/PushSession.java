package com.app.services;

import android.content.Context;

/**
 * Open while the main screen is started: push messages that arrive then need no notification,
 * the user already sees the app.
 */
public class PushSession {

    private static int openSessions;

    private boolean started;

    public PushSession(Context context) {
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            synchronized (PushSession.class) {
                openSessions++;
            }
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            synchronized (PushSession.class) {
                openSessions--;
            }
        }
    }

    public static synchronized boolean isAppVisible() {
        return openSessions > 0;
    }
}
