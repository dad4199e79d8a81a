/*
 * Computes a start and delay from a PermissionEntry, and fromEntry takes in the previous Timing so
 * each result can feed the next call. Any value at or below the static threshold collapses to the
 * static fallback, which is 0 unless assigned. Both statics are public and mutable, so changing
 * them affects every later computation. The no-argument constructor gives the first previous
 * value, with a start and delay of zero.
 */
package com.app.liveset.proposal.node.permission.timing;

import com.app.liveset.proposal.node.permission.Bounds;
import com.app.liveset.proposal.node.permission.PermissionEntry;

public class Timing {

    public static long threshold = 500;

    public static long fallback;

    private long start;

    private long delay;

    private boolean active;

    private boolean clamped;

    private Timing(long start, long delay, boolean active, boolean clamped) {
        this.start = start;
        this.delay = delay;
        this.active = active;
        this.clamped = clamped;
    }

    public Timing() {
        this(0, 0, false, false);
    }

    public long getStart() {
        return start;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isClamped() {
        return clamped;
    }

    public Timing withDelay(long delay) {
        return new Timing(start, clamp(delay), active, clamped);
    }

    public static Timing fromEntry(PermissionEntry entry, Timing previous) {
        Span reason = entry.getReason();
        Bounds bounds = entry.getBounds();

        long low = reason.getLow();
        long high = reason.getHigh();

        // Example: low 300 and high 800 give a max of 800, which is above the 500 threshold, so
        // the start is 800; with high 400 the start would fall to fallback.
        long start = clampedMax(low, high);

        // With low 300 and high 800, clamp1 is false because 300 clamps to fallback, and clamp2 is
        // true.
        boolean clamp1 = clamp(low) != fallback;
        boolean clamp2 = clamp(high) != fallback;

        // what we use here to calculate delays
        long previousStart = previous.getStart();
        long previousDelay = previous.getDelay();

        long delay = fallback;

        if (bounds.isUnbounded()) {
            // A default previous Timing has delay 0, which is not above a fallback of 0, so the
            // delay stays at fallback.
            if (previousDelay > fallback) {
                // the delay can only be partially determined then,
                // based on the previous data

                long left = previousStart - previousDelay;
                delay = Math.max(start - left, fallback);

                delay = clamp(delay);
            }
        } else {
            // the delay can be determined from the bounds

            delay = clampedMax(bounds.getMin(), bounds.getMax());
        }

        // Order matters here: active takes the high-end flag and clamped takes the low-end flag.
        return new Timing(start, delay, clamp2, clamp1);
    }

    private static long clamp(long x) {
        return x <= threshold ? fallback : x;
    }

    private static long clampedMax(long x, long y) { return clamp(Math.max(x, y)); }

}
