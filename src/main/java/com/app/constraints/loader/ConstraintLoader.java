/*
 * Lets callers load a track's constraint state asynchronously and check whether that track is
 * cached.
 */
package com.app.constraints.loader;

import io.reactivex.Single;

import com.app.constraints.state.ConstraintState;

public interface ConstraintLoader {
    Single<ConstraintState> load();

    boolean isCached();
}
