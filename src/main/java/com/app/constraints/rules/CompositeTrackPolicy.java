/*
 * Implements the whole TrackPolicy by handing each question to one collaborator: premium state to
 * the ActiveChecker, blocking to the block list, and the allow and eligibility checks to the
 * filter and the eligibility checker. rank and score instead merge three results with bitwise OR,
 * so each returned int is a set of bits rather than a number to compare.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.tools.settings.ActiveChecker;

public class CompositeTrackPolicy implements TrackPolicy {

    @NonNull
    private final ActiveChecker premiumSource;

    @NonNull
    private final Ranker<ConstraintRules> ruleRanker;

    @NonNull
    private final Scorer<Track> trackScorer;

    @NonNull
    private final BlockListChecker blockList;

    @NonNull
    private final TrackConstraintChecker trackRanker;

    @NonNull
    private final TrackFilter trackFilter;

    @NonNull
    private final EligibilityChecker eligibility;

    @NonNull
    private final TrackRanker trackMatcher;

    public CompositeTrackPolicy(@NonNull final ActiveChecker premiumSource,
                                @NonNull final Ranker<ConstraintRules> ruleRanker,
                                @NonNull final Scorer<Track> trackScorer,
                                @NonNull final BlockListChecker blockList,
                                @NonNull final TrackConstraintChecker trackRanker,
                                @NonNull final TrackFilter trackFilter,
                                @NonNull final EligibilityChecker eligibility,
                                @NonNull final TrackRanker trackMatcher) {
        this.premiumSource = premiumSource;
        this.ruleRanker = ruleRanker;
        this.trackScorer = trackScorer;
        this.blockList = blockList;
        this.trackRanker = trackRanker;
        this.trackFilter = trackFilter;
        this.eligibility = eligibility;
        this.trackMatcher = trackMatcher;
    }

    @Override
    public boolean isActive() {
        return premiumSource.isActive();
    }

    @Override
    public boolean isBlocked(@Nullable final String path) {
        return blockList.isBlocked(path);
    }

    @Override
    public int rank(@NonNull final Track track) {
        // ORs together the rule ranker, the constraint checker's rank and TrackRanker.scoreRules.
        // Example: rule rank 2, a checker rank of 1 and 8 for an offline track give 2|1|8 = 11.
        final int trackRuleScore = ruleRanker.rank(track.getConstraintRules()) | trackRanker.rank(track);
        return trackMatcher.scoreRules(track.getConstraintRules()) | trackRuleScore;
    }

    @Override
    public int score(@NonNull final Track track) {
        final int trackRuleScore = trackScorer.score(track) | trackRanker.score(track);
        // Merges scores the same way. Example: 1 from the track scorer, 1 from the checker and 1
        // from TrackRanker give 1, while 2 from the scorer and 8 for an offline track give at
        // least 10.
        return trackMatcher.score(track) | trackRuleScore;
    }

    @Override
    public boolean isAllowed(@NonNull final Track track) {
        return trackFilter.isAllowed(track);
    }

    @Override
    public boolean isEligible(@NonNull final Track track) {
        return eligibility.isEligible(track);
    }
}
