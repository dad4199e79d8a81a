/*
 * Event of kind 6 that wraps a timing Span, exposed as the track through getTrack.
 */
package com.app.liveset.event;

import com.app.liveset.proposal.node.permission.timing.Span;

public class TrackEvent implements Event {
    private Span track;

    public TrackEvent(Span track) {
        this.track = track;
    }

    public Span getTrack() {
        return track;
    }

    @Override
    public int getKind() {
        return 6;
    }
}
