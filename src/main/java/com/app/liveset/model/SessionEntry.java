/*
 * Pairs a TrackSession with an int index; both are fixed at construction.
 */
package com.app.liveset.model;

public class SessionEntry {

    private TrackSession session;
    private int index;

    public SessionEntry(TrackSession session, int index) {
        this.session = session;
        this.index = index;
    }

    public TrackSession getSession() {
        return session;
    }

    public int getIndex() {
        return index;
    }
}
