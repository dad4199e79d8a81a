/*
 * Immutable snapshot of one track's session: the track, a position, flags, a TimeRange, and start
 * and end times. Updates return new instances: mergeInfo swaps in a merged TimeRange and
 * withEndTime sets the end time, copying every other field. An endTime of -1 means there is no end
 * time.
 */
package com.app.liveset.model;

import com.app.Track;

public class TrackSession {

    private Track track;
    private boolean last;

    private long position;

    private TimeRange info;

    private long startTime;
    private long endTime;

    private boolean enabled;

    public TrackSession(Track track, long position, boolean last, TimeRange info, boolean enabled, long startTime, long endTime) {
        this.position = position;
        this.info = info;
        this.enabled = enabled;

        this.track = track;
        this.last = last;

        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The track's media id stands for the track in equals and hashCode, in place of the Track
     * object.
     */
    public long getTrackId() {
        return track.getMediaId();
    }

    public long getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TimeRange getInfo() {
        return info;
    }

    public Track getTrack() {
        return track;
    }

    public boolean isLast() {
        return last;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * -1 is the marker for no end time, and LiveSetMapper uses it when building sessions.
     */
    public boolean hasEndTime() {
        return endTime != -1L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackSession item = (TrackSession) o;

        if (getTrackId() != item.getTrackId()) return false;
        if (position != item.position) return false;
        if (last != item.last) return false;
        if (enabled != item.enabled) return false;
        if (startTime != item.startTime) return false;
        if (endTime != item.endTime) return false;
        // Info equality ignores the TimeRange timestamp, so sessions that differ only there
        // compare equal.
        return info.equals(item.info);
    }

    @Override
    public int hashCode() {
        int result = (int)(position ^ (position >>> 32));
        result = 31 * result + info.hashCode();
        result = 31 * result + (int)(getTrackId() ^ (getTrackId() >>> 32));
        result = 31 * result + (last ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (int)(startTime ^ (startTime >>> 32));
        result = 31 * result + (int)(endTime ^ (endTime >>> 32));
        return result;
    }

    /**
     * Returns null when TimeRange.merge refuses, that is, for a different id or a nextInfo older
     * than the current info, so callers must check before replacing.
     */
    public TrackSession mergeInfo(TimeRange nextInfo) {
        final TimeRange merged = info.merge(nextInfo);
        if (merged != null) {
            return new TrackSession(track, position, last, merged, enabled, startTime, endTime);
        }

        return null;
    }

    public TrackSession withEndTime(long endTime) {
        return new TrackSession(track, position, last, info, enabled, startTime, endTime);
    }
}
