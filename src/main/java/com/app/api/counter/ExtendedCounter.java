package com.app.api.counter;

/**
 * A page of a search: the label is the type filter, the primary label the query and the secondary
 * label the sort mode.
 */
public class ExtendedCounter extends BaseCounter {

    private final String primaryLabel;
    private final String secondaryLabel;

    public ExtendedCounter(int count) {
        this(count, null, null, null);
    }

    public ExtendedCounter(int count, String primaryLabel) {
        this(count, null, primaryLabel, null);
    }

    public ExtendedCounter(int count, String label, String primaryLabel, String secondaryLabel) {
        super(count, label);
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }
}
