/*
 * Type 4 event with the fixed tag LIVE_SET_WELCOME; it carries an ActiveLiveSet and a timestamp,
 * both fixed at construction and exposed read-only.
 */
package com.app.liveset.model;

import com.app.livesets.model.ActiveLiveSet;

public class WelcomeEvent implements LiveSetEvent {

    private ActiveLiveSet liveSet;
    private long timestamp;

    public WelcomeEvent(ActiveLiveSet liveSet, long timestamp) {
        this.liveSet = liveSet;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public ActiveLiveSet getLiveSet() {
        return liveSet;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTag() {
        return "LIVE_SET_WELCOME";
    }
}
