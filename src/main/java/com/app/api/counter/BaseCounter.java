package com.app.api.counter;

/**
 * A page of a list named by a label (a chart type or a genre).
 */
public class BaseCounter extends Counter {

    private final String label;

    public BaseCounter(int count, String label) {
        super(count);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
