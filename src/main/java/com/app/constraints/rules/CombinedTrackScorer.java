/*
 * Scores a track as 1 or 2 by combining a block-list check, a permission check and two rule
 * scorers. A track without a path goes straight to rule scoring. A track with a path scores 1 if
 * the block list reports it; otherwise it gets rule scoring only when the permission reader allows
 * it, and 2 when it does not.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.storage.PermissionReader;

public class CombinedTrackScorer implements Scorer<Track> {

    @NonNull
    private final Scorer<ConstraintRules> rulesScorer;
    @NonNull
    private final Scorer<ConstraintRules> fallbackScorer;
    @NonNull
    private final BlockListChecker blockList;
    @NonNull
    private final PermissionReader premiumChecker;

    public CombinedTrackScorer(@NonNull final Scorer<ConstraintRules> rulesScorer,
                               @NonNull final Scorer<ConstraintRules> fallbackScorer,
                               @NonNull final BlockListChecker blockList,
                               @NonNull final PermissionReader premiumChecker) {
        this.rulesScorer = rulesScorer;
        this.fallbackScorer = fallbackScorer;
        this.blockList = blockList;
        this.premiumChecker = premiumChecker;
    }

    @Override
    public int score(@NonNull final Track track) {
        if (track.hasPath()) {
            return scoreBlocked(track);
        }
        return scoreRules(track.getConstraintRules());
    }

    private int scoreRules(@NonNull final ConstraintRules rules) {
        // The fallback runs only when the primary scorer returns something other than 1. Example:
        // primary 2 with fallback 1 yields 1.
        if (rulesScorer.score(rules) == 1) {
            return 1;
        }
        return fallbackScorer.score(rules);
    }

    private int scoreBlocked(@NonNull final Track track) {
        if (blockList.isBlocked(track.getPath())) {
            return 1;
        }
        // The rule scorers are reached for a pathed track only when this permission check passes.
        if (premiumChecker.isPermitted()) {
            return scoreRules(track.getConstraintRules());
        }
        return 2;
    }
}
