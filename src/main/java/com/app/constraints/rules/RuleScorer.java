/*
 * Scores constraint rules 1 or 2 from the premium state, flag 16 and the foreground setting.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.constraints.ConstraintRules;
import com.app.constraints.ForegroundChecker;
import com.app.tools.settings.ActiveChecker;

public class RuleScorer extends BaseConstraint implements Scorer<ConstraintRules> {

    @NonNull
    private final ForegroundChecker settings;

    public RuleScorer(@NonNull final ActiveChecker premiumSource,
                      @NonNull final ForegroundChecker settings) {
        super(premiumSource);
        this.settings = settings;
    }

    @Override
    public int score(@NonNull final ConstraintRules constraintRules) {
        return checkRules(constraintRules) ? 1 : 2;
    }

    private boolean checkRules(@NonNull final ConstraintRules constraintRules) {
        // Gives true when premium is active and flag 16 is set, or when foreground is on and the
        // rules are restricted. Example: with premium inactive, foreground on and restricted
        // rules, the score is 1; once foreground is off it becomes 2.
        return (isPremium() && constraintRules.hasFlag(16))
                || (settings.isForeground() && constraintRules.isRestricted());
    }
}
