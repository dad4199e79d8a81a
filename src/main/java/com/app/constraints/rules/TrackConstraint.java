/*
 * Filters a track on the premium state, whether its rules are restricted and, when the track has a
 * path, the block list.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.tools.settings.ActiveChecker;

public class TrackConstraint extends BaseConstraint implements TrackFilter {

    @NonNull
    private final BlockListChecker blockList;

    public TrackConstraint(@NonNull final ActiveChecker premiumSource,
                           @NonNull final BlockListChecker blockList) {
        super(premiumSource);
        this.blockList = blockList;
    }

    @Override
    public boolean isAllowed(@NonNull final Track track) {
        final ConstraintRules rules = track.getConstraintRules();
        if (track.hasPath()) {
            final String path = track.getPath();
            // With a path, the block list must report false and the rules check must pass; without
            // a path, only the rules check decides.
            return !blockList.isBlocked(path) && checkRules(rules);
        } else {
            return checkRules(rules);
        }
    }

    private boolean checkRules(@NonNull final ConstraintRules rules) {
        // True only when premium is inactive and the rules are restricted, so this is always false
        // while premium is active.
        return !isPremium() && rules.isRestricted();
    }

}
