/*
 * Maps rules to 8 when they are offline and to 1 otherwise, and scores tracks the same way unless
 * the track's path is blocked.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;
import com.app.constraints.ConstraintRules;

public class TrackRanker implements Ranker<ConstraintRules>, Scorer<Track> {

    @NonNull
    private final BlockListChecker blockList;

    public TrackRanker(@NonNull final BlockListChecker blockList) {
        this.blockList = blockList;
    }

    public int scoreRules(@NonNull final ConstraintRules constraintRules) {
        return constraintRules.isOffline() ? 8 : 1;
    }

    @Override
    public int rank(@NonNull final ConstraintRules constraintRules) {
        return scoreRules(constraintRules);
    }

    @Override
    public int score(@NonNull final Track track) {
        // A track without a path skips the block list. A blocked path scores 1 even when its
        // offline rules would otherwise give 8.
        final boolean blocked = track.hasPath() && blockList.isBlocked(track.getPath());
        return blocked ? 1 : scoreRules(track.getConstraintRules());
    }
}
