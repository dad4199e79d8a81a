/*
 * Supplies constraint state for one track, along with that track's id and whether it is cached.
 */
package com.app.constraints.source;

import io.reactivex.Single;

import com.app.constraints.state.ConstraintState;

public interface ConstraintSource {
    Single<ConstraintState> load();

    long getTrackId();

    boolean isCached();
}
