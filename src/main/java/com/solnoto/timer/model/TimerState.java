/*
 * Mutable holder for a timer's running flag, elapsed count and limit; running and elapsed can be
 * read back, while limit can only be set.
 */
package com.solnoto.timer.model;

/**
 * Timer state model.
 */
public final class TimerState {
    private boolean running;
    private int elapsed;
    private int limit;

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getElapsed() {
        return elapsed;
    }

    public void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
