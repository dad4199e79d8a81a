/*
 * Holds a min and max limit built through the nested Builder, where a side left unset stays at -1.
 * Timing.fromEntry treats the pair as unbounded only when both sides are -1, and otherwise uses
 * the larger of the two; min is not required to be below max.
 */
package com.app.liveset.proposal.node.permission;

public class Bounds {

    private long min;

    private long max;

    private Bounds(Bounds.Builder builder) {
        this.min = builder.min;
        this.max = builder.max;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public boolean isUnbounded() {
        return min == -1 && max == -1;
    }

    public static final class Builder {

        private long min = -1;

        private long max = -1;

        public Builder() {

        }

        public Builder setMin(long min) {
            this.min = min;
            return this;
        }

        public Builder setMax(long max) {
            this.max = max;
            return this;
        }

        public Bounds build() {
            return new Bounds(this);
        }

    }

}
