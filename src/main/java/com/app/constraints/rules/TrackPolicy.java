/*
 * Bundles the filter, eligibility, block-list, rank, score and premium-state contracts into one
 * interface, so callers need only a single object.
 */
package com.app.constraints.rules;

import com.app.Track;
import com.app.tools.settings.ActiveChecker;

public interface TrackPolicy extends TrackFilter,
        EligibilityChecker,
        BlockListChecker,
        Ranker<Track>,
        Scorer<Track>,
        ActiveChecker {
}
