/*
 * Event marking the end of a live set: it keeps only a timestamp and reports type 3 with the fixed
 * tag LIVE_SET_ENDING.
 */
package com.app.liveset.model;

public class EndingEvent implements LiveSetEvent {

    private long timestamp;

    public EndingEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTag() {
        return "LIVE_SET_ENDING";
    }
}
