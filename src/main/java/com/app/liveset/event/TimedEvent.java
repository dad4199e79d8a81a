/*
 * Event of kind 1 that carries a ChatUserInfo source plus start and end times as longs.
 */
package com.app.liveset.event;

import com.app.liveset.proposal.ChatUserInfo;

public class TimedEvent implements Event {
    private ChatUserInfo source;
    private long startTime;
    private long endTime;

    /**
     * The constructor takes startTime first and source second, which differs from the field order,
     * so callers must pass arguments in this order.
     */
    public TimedEvent(long startTime, ChatUserInfo source, long endTime) {
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ChatUserInfo getSource() {
        return source;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getKind() {
        return 1;
    }
}
