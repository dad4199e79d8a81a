package com.app.api.counter;

/**
 * A page of the newest tracks: the "new" list, ordered by the time the tracks were added.
 */
public class TimedCounter extends BaseCounter {

    public TimedCounter(int count) {
        super(count, "new");
    }
}
