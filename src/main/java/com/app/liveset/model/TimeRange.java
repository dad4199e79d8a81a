/*
 * Counts for one track id at a point in time, with an optional Adjustment. merge folds a newer
 * range for the same id into this one, and TrackSession uses it to update its info.
 */
package com.app.liveset.model;

import com.app.liveset.data.ItemCounter;

public class TimeRange {

    private long id;

    private int start;
    private int end;

    private long timestamp;

    private Adjustment adjustment;

    public TimeRange(long id,
                     int start,
                     int end,
                     Adjustment adjustment,
                     long timestamp) {
        this.id = id;

        this.start = start;
        this.end = end;

        this.adjustment = adjustment;

        this.timestamp = timestamp;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public Adjustment getAdjustment() {
        return adjustment;
    }

    /**
     * Start minus end, negative when end is larger; for example, start 1 and end 4 give -3.
     */
    public int getDuration() {
        return start - end;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getId() {
        return id;
    }

    /**
     * merge  info with [other]. Check if [this] info can be
     * merged with [other] and return merged result.
     *
     * @return null if [this] and [other] can not be merged,
     * otherwise merged TimeRange result.
     */
    public TimeRange merge(TimeRange other) {
        // Merges only for the same id when this range's timestamp is not after other's; equal
        // timestamps also merge.
        if (other.id == id && this.startsNoLaterThan(other)) {
            final Adjustment value;
            // Weights add and the newer target wins: this Adjustment(2, A) with other
            // Adjustment(-1, B) gives Adjustment(1, B). If other has no adjustment, the result is
            // a new Adjustment(2, A).
            if (adjustment != null) {
                int weight = adjustment.getValue();

                ItemCounter target = adjustment.getTarget();

                if (other.getAdjustment() != null) {
                    weight += other.getAdjustment().getValue();
                    target = other.getAdjustment().getTarget();
                }

                value = new Adjustment(weight, target);
            } else {
                // With no adjustment here, other's adjustment, possibly null, is reused as is.
                value = other.adjustment;
            }

            // The id, counts and timestamp come from other, so start and end are replaced rather
            // than summed.
            return new TimeRange(other.id, other.getStart(), other.getEnd(), value, other.getTimestamp());
        }

        return null;
    }

    public boolean startsNoLaterThan(TimeRange other) {
        return timestamp <= other.getTimestamp();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof TimeRange) {
            final TimeRange info = (TimeRange)o;

            // Timestamp is left out, so ranges differing only in time compare equal; hashCode
            // leaves it out too, to match.
            return (
                    getId() == info.getId() &&
                            getEnd() == info.getEnd() &&
                            getStart() == info.getStart() &&
                            (getAdjustment() != null ?
                                    getAdjustment().equals(info.getAdjustment()) :
                                    info.getAdjustment() == null));
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (int)(id ^ (id >>> 32));
        result = 31 * result + end;
        result = 31 * result + start;
        result = 31 * result + (adjustment != null ? adjustment.hashCode() : 0);
        result = 31 * result + (int)(id >>> 32 ^ id);
        return result;
    }
}
