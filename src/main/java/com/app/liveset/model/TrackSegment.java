/*
 * Holds a ServiceMessage with a start, an offset and an end, and stores the length derived from
 * them.
 */
package com.app.liveset.model;

import com.app.liveset.message.ServiceMessage;

public class TrackSegment {

    private long start;
    private long length;
    private long end;
    private long offset;

    private ServiceMessage item;

    public TrackSegment(long start, long offset, long end, ServiceMessage item) {
        this.start = start;
        this.offset = offset;
        // Length is end minus start, so start 1000 and end 4000 give 3000; it is fixed at
        // construction.
        this.length = end - start;
        this.end = end;

        this.item = item;
    }

    public ServiceMessage getItem() {
        return item;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }
}
