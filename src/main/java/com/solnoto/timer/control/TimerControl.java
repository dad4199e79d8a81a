package com.solnoto.timer.control;

import com.solnoto.timer.service.tick.TickObservable;

/**
 * An interface to control timer state.
 */
public interface TimerControl extends TickObservable {

    /**
     * In the connector, every method is a no-op or returns a default while unbound.
     */
    void reset();

    boolean isFinished();

    int getCurrentTime();

    int getTotalTime();
}
