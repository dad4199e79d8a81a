/*
 * Pairs a proposed track with its negative and positive vote counts.
 */
package com.app.liveset.feed.model;

import com.app.liveset.track.ProposedTrack;

public class TrackVotes {

    private ProposedTrack track;
    private int negativeVotes;
    private int positiveVotes;

    /**
     * Counts are passed negative first, then positive; swapping the arguments silently exchanges
     * them.
     */
    public TrackVotes(ProposedTrack track, int negativeVotes, int positiveVotes) {
        this.track = track;
        this.negativeVotes = negativeVotes;
        this.positiveVotes = positiveVotes;
    }

    public ProposedTrack getTrack() {
        return track;
    }

    public int getNegativeVotes() {
        return negativeVotes;
    }

    public int getPositiveVotes() {
        return positiveVotes;
    }
}
