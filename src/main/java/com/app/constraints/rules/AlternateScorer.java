/*
 * Scores constraint rules 1 when a flag matches and 2 otherwise. It checks flag 16 while the
 * premium source is active and flag 4 when it is not.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.constraints.ConstraintRules;
import com.app.tools.settings.ActiveChecker;

public class AlternateScorer extends BaseConstraint implements Scorer<ConstraintRules> {

    public AlternateScorer(@NonNull final ActiveChecker premiumSource) {
        super(premiumSource);
    }

    @Override
    public int score(@NonNull final ConstraintRules constraintRules) {
        // Example: with premium inactive, rules carrying flag 4 score 1, while rules carrying only
        // flag 16 score 2.
        return checkRules(constraintRules) ? 1 : 2;
    }

    private boolean checkRules(@NonNull final ConstraintRules rules) {
        return isPremium() ? rules.hasFlag(16)
                : rules.hasFlag(4);
    }
}
