package com.app.constraints.source;

import b.a.u;

import com.app.constraints.state.ConstraintState;

/**
 * Supplies one track's constraint state, along with its id and cached flag.
 */
public interface ConstraintSource {
    u<ConstraintState> load();

    long getTrackId();

    boolean isCached();
}
