/*
 * Event carrying a tag, a timestamp and a string payload; it reports type 2 among the LiveSetEvent
 * type codes.
 */
package com.app.liveset.model;

public class DataEvent implements LiveSetEvent {

    private String tag;
    private long timestamp;
    private String data;

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public String getData() {
        return data;
    }

    @Override
    public int getType() {
        return 2;
    }
}
