package com.app.api.counter;

/**
 * Names one item by its id (a music set) instead of a page; the page stays 1.
 */
public class LongCounter extends Counter {

    private final Long value;

    public LongCounter(long value) {
        super(1);
        this.value = value;
    }

    public Long getValue() {
        return value;
    }
}
