/*
 * Holds a static queue of track-and-listener entries that wait on a captcha outcome.
 * CaptchaHandler registers them, and one success or failure call notifies every queued listener
 * and then empties the queue.
 */
package com.app.tools.captcha;

import com.app.Track;

import java.util.ArrayDeque;
import java.util.Queue;

public class CaptchaListeners {
    private static Queue<CaptchaListeners.Entry> listeners;
    public static class Entry {
        public Track track;
        public Listener listener;
    }

    static {
        listeners = new ArrayDeque<>();
    }

    public static void register(Entry e) {
        listeners.add(e);
    }

    /**
     * Removal is by identity, since Entry does not override equals. Removing an entry that is not
     * queued does nothing.
     */
    public static void unregister(Entry e) {
        try {
            listeners.remove(e);
        } catch (Exception ignored) {
        }
    }

    public static void notifySuccess() {
        for (Entry e : listeners) {
            if (e.listener != null)
                e.listener.onSuccess();
        }
        listeners.clear();
    }

    public static void notifyFailure() {
        for (Entry e : listeners) {
            if (e.listener != null)
                e.listener.onFailure();
        }
        listeners.clear();
    }

    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
