/*
 * Event of kind 7 wrapping a ServiceCode, whose own code tells which concrete value it holds, such
 * as TimedServiceCode with code 1.
 */
package com.app.liveset.event.service;

import com.app.liveset.event.Event;

public class ServiceStateEvent implements Event {
    private ServiceCode state;
    public ServiceStateEvent(ServiceCode state) {
        this.state = state;
    }

    public ServiceCode getState() {
        return state;
    }
    @Override
    public int getKind() {
        return 7;
    }
}
