/*
 * Service code 1, which pairs a ServiceMessage payload with start and end times.
 */
package com.app.liveset.event.service;

import com.app.liveset.message.ServiceMessage;

public class TimedServiceCode implements ServiceCode {
    private long startTime;
    private long endTime;
    private ServiceMessage payload;

    /**
     * Unlike TimedEvent, both times come first and the payload last, and nothing checks that
     * startTime precedes endTime.
     */
    public TimedServiceCode(long startTime, long endTime, ServiceMessage payload) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.payload = payload;
    }

    public ServiceMessage getPayload() {
        return payload;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getCode() {
        return 1;
    }
}
