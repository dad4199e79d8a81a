package com.app.constraints.loader;

import b.a.u;

import com.app.constraints.state.ConstraintState;

/**
 * Loads one track's constraint state; isCached reports the track's cached flag.
 */
public interface ConstraintLoader {
    u<ConstraintState> load();

    boolean isCached();
}
