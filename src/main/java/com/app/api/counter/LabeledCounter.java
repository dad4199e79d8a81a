package com.app.api.counter;

/**
 * A page of the tracks of one genre; the label is the genre.
 */
public class LabeledCounter extends BaseCounter {

    public LabeledCounter(int count, String label) {
        super(count, label);
    }
}
