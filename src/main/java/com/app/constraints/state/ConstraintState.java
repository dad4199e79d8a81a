/*
 * Pairs a ConstraintRules with a cached flag and answers the permission questions the reject
 * dialog asks. Each answer comes from delegating to the rules object.
 */
package com.app.constraints.state;

import com.app.constraints.ConstraintRules;

/**
 * Wraps a track's constraint rules together with whether the track is cached.
 */
public class ConstraintState {
    private ConstraintRules rules;
    private boolean cached;

    public ConstraintState(ConstraintRules rules, boolean cached) {
        this.rules = rules;
        this.cached = cached;
    }

    /**
     * Each permission check calls rules.hasFlag with its own constant. A null rules makes every
     * accessor except getRules and isCached throw.
     */
    public boolean isPremiumCacheAllowed() {
        return rules.hasFlag(8);
    }

    public boolean isPremiumPlaybackAllowed() {
        return rules.hasFlag(16);
    }

    public boolean isFreemiumPlaybackAllowed() {
        return rules.hasFlag(4);
    }

    public boolean isFreemiumDownloadAllowed() {
        return rules.hasFlag(2);
    }
    
    public boolean isUnrestricted() {
        return rules.isRestricted();
    }

    public ConstraintRules getRules() {
        return rules;
    }

    public boolean isRegionallyRestricted() {
        return rules.isUnrestricted();
    }

    public boolean isCached() {
        return cached;
    }
}
