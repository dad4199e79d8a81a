package com.app.liveset.model;

/**
 * Common view of live-set events: an int type code, a tag and a timestamp.
 */
public interface LiveSetEvent {

    int getType();
    String getTag();
    long getTimestamp();
}
