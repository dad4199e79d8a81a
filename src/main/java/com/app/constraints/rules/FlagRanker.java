/*
 * Ranks constraint rules 1 when a flag matches and 2 otherwise. It checks flag 8 while the premium
 * source is active and flag 2 when it is not.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.constraints.ConstraintRules;
import com.app.tools.settings.ActiveChecker;

public class FlagRanker extends BaseConstraint implements Ranker<ConstraintRules> {

    public FlagRanker(@NonNull final ActiveChecker premiumSource) {
        super(premiumSource);
    }

    public int rankRules(@NonNull final ConstraintRules constraintRules) {
        return checkFlag(constraintRules) ? 1 : 2;
    }

    @Override
    public int rank(@NonNull final ConstraintRules item) {
        // rank and rankRules give identical results; rank only adapts the class to the Ranker
        // interface.
        return rankRules(item);
    }

    private boolean checkFlag(@NonNull final ConstraintRules constraintRules) {
        return isPremium() ? constraintRules.hasFlag(8)
                : constraintRules.hasFlag(2);
    }
}
