/*
 * Records the current user's vote weight for one track, keyed by track id when stored in a
 * VotesSnapshot.
 */
package com.app.liveset.feed.model;

public class VoteEntry {

    private long trackId;
    private int weight;

    public VoteEntry(long trackId, int weight) {
        this.trackId = trackId;
        this.weight = weight;
    }

    public long getTrackId() {
        return trackId;
    }

    public int getWeight() {
        return weight;
    }
}
