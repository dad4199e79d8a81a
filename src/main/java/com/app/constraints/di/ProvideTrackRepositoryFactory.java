package com.app.constraints.di;

import com.app.cache.TrackCache;

import dagger.a.b_2;
import dagger.a.e;

/**
 * Delegates to the module, which returns TrackCache.getInstance on every get.
 */
public final class ProvideTrackRepositoryFactory implements b_2 {
    private final ConstraintsModule module;

    @Override
    public Object b() {
        return get();
    }

    public ProvideTrackRepositoryFactory(ConstraintsModule module) {
        // Only checked when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public TrackCache get() {
        return e.a(
                module.provideTrackRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b_2<TrackCache> create(ConstraintsModule module) {
        return new ProvideTrackRepositoryFactory(module);
    }
}
