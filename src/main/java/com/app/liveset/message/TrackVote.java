/*
 * Positive or negative vote on a track id. It shares message type 1 with TrackProposal, and its
 * kind 2 tells the two apart.
 */
package com.app.liveset.message;

public class TrackVote extends TypedMessage {
    private long trackId;
    private boolean positive;

    public TrackVote(long trackId, boolean positive) {
        super(2);
        this.trackId = trackId;
        this.positive = positive;
    }

    public long getTrackId() {
        return trackId;
    }

    public boolean isPositive() {
        return positive;
    }

    @Override
    public int getType() {
        return 1;
    }
}
