/*
 * Plain pair of long ends, low and high. Timing.fromEntry takes the larger end as the start, so
 * the ends do not need to be in order.
 */
package com.app.liveset.proposal.node.permission.timing;

public class Span {

    private long low;

    private long high;

    public Span(long low, long high) {
        this.low = low;
        this.high = high;
    }

    public long getLow() {
        return low;
    }

    public long getHigh() {
        return high;
    }

}
