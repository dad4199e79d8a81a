/*
 * Represents a track proposed by a listener, either fully loaded or a placeholder known only by
 * id, together with who proposed it and when. Two entries are equal when they share the track's
 * media id and proposer, whatever their placeholder state or timestamp.
 */
package com.app.liveset.track;

import com.app.Track;

/**
 * Proposed tracks by listeners
 */

public class ProposedTrack {

    private Track track;
    private long proposedBy;
    private boolean placeholder;
    private long addedTimestamp;

    public ProposedTrack(Track track, long proposedBy, long timestamp) {
        this.track = track;
        this.proposedBy = proposedBy;
        this.placeholder = false;
        this.addedTimestamp = timestamp;
    }

    // Placeholder entry for a track that is known only by its id
    public ProposedTrack(long trackId, long proposedBy, long timestamp) {
        this.track = new Track(1, trackId);
        this.proposedBy = proposedBy;
        this.placeholder = true;
        this.addedTimestamp = timestamp;
    }

    public Track getTrack() {
        return track;
    }

    public long getProposedBy() {
        return proposedBy;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public long getAddedTimestamp() {
        return addedTimestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ProposedTrack) {
            ProposedTrack other = (ProposedTrack) obj;
            return getTrack().getMediaId() == other.getTrack().getMediaId() && getProposedBy() == other.getProposedBy();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        long mediaId = getTrack().getMediaId();
        long by = getProposedBy();
        // Folds each long into an int by XOR of its high and low halves, using the same two fields
        // as equals. For media id 10 proposed by 3, the hash is 31 * 10 + 3 = 313.
        int result = (int) (mediaId ^ (mediaId >>> 32));
        return 31 * result + (int) (by ^ (by >>> 32));
    }
}
