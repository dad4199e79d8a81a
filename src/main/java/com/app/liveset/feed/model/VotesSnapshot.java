/*
 * Holds one parsed vote state: the proposed tracks with their counts, the user's own votes indexed
 * by track id, and the server timestamp.
 */
package com.app.liveset.feed.model;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class VotesSnapshot {

    private List<TrackVotes> tracks;
    private LongSparseArray<VoteEntry> votesByTrack;
    private long timestamp;

    /**
     * An empty snapshot with timestamp 0, which the loader returns when the server answers 404.
     */
    public VotesSnapshot() {
        this(new LongSparseArray<VoteEntry>(), new ArrayList<TrackVotes>(), 0L);
    }

    public VotesSnapshot(LongSparseArray<VoteEntry> votesByTrack, List<TrackVotes> tracks, long timestamp) {
        this.votesByTrack = votesByTrack;
        this.tracks = tracks;
        this.timestamp = timestamp;
    }

    public List<TrackVotes> getTracks() {
        return tracks;
    }

    public LongSparseArray<VoteEntry> getVotesByTrack() {
        return votesByTrack;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
