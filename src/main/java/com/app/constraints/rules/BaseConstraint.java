/*
 * Shared base that gives subclasses a premium check. The check reads the ActiveChecker on every
 * call, so results follow its current state.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.tools.settings.ActiveChecker;

abstract class BaseConstraint {

    @NonNull
    private final ActiveChecker premiumSource;

    protected BaseConstraint(@NonNull final ActiveChecker premiumSource) {
        this.premiumSource = premiumSource;
    }

    protected final boolean isPremium() {
        return premiumSource.isActive();
    }
}
