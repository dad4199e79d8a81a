/*
 * Gives a track 1 from both score and rank when it passes the explicit permission check, and 4
 * otherwise.
 */
package com.app.constraints.explicit.filter;

import com.app.Track;
import com.app.constraints.rules.Ranker;
import com.app.constraints.rules.Scorer;
import com.app.constraints.storage.PlaybackAllowed;

public class TrackConstraintChecker implements Ranker<Track>, Scorer<Track> {
    private final PlaybackAllowed allowance;

    public TrackConstraintChecker(PlaybackAllowed allowance) {
        this.allowance = allowance;
    }

    @Override
    public int score(Track data) {
        return isTrackAllowed(data) ? 1 : 4;
    }

    @Override
    public int rank(Track data) {
        return isTrackAllowed(data) ? 1 : 4;
    }

    private boolean isTrackAllowed(Track data) {
        // A track passes if the permission allows playback or the track has no warnings, so a
        // track with warnings passes only while the permission allows it.
        return allowance.isAllowed() || !data.hasWarnings();
    }
}
