/*
 * Dagger factory that returns the module's TrackCache, which is TrackCache.getInstance(), and
 * throws instead of returning null.
 */
package com.app.constraints.di;

import com.app.cache.TrackCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTrackRepositoryFactory implements Factory<TrackCache> {
    private final ConstraintsModule module;

    public ProvideTrackRepositoryFactory(ConstraintsModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public TrackCache get() {
        // Each get() delegates afresh; sharing comes from getInstance, not from this factory.
        return Preconditions.checkNotNull(
                module.provideTrackRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TrackCache> create(ConstraintsModule module) {
        return new ProvideTrackRepositoryFactory(module);
    }
}
