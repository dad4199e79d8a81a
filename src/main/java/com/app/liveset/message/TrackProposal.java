/*
 * Request to propose a track by id; it has message type 1 and kind 1, and kind 1 selects the
 * trackPropose JSON form.
 */
package com.app.liveset.message;

public class TrackProposal extends TypedMessage {
    private long trackId;

    public TrackProposal(long trackId) {
        super(1);
        this.trackId = trackId;
    }

    public long getTrackId() {
        return trackId;
    }

    @Override
    public int getType() {
        return 1;
    }
}
