package com.app.constraints.di;

import com.app.cache.TrackCache;
import com.app.constraints.loader.ConstraintLoader;
import com.app.constraints.source.ConstraintSource;
import com.app.tools.PermissionChecker;

import dagger.a.b_2;
import dagger.a.e;
import javax.a.a_2;

/**
 * Each get builds a new DefaultConstraintLoader from values fetched from the providers at that
 * moment.
 */
public final class ProvideLoaderFactory implements b_2 {
    private final ConstraintsModule module;

    private final a_2<ConstraintSource> sourceProvider;

    private final a_2<PermissionChecker> connectivityProvider;

    private final a_2<TrackCache> trackRepositoryProvider;

    @Override
    public Object b() {
        return get();
    }

    public ProvideLoaderFactory(ConstraintsModule module, a_2<ConstraintSource> sourceProvider,
                                a_2<PermissionChecker> connectivityProvider, a_2<TrackCache> trackRepositoryProvider) {
        // These checks hold only with assertions enabled; without them, a null provider fails
        // later, inside get.
        assert module != null;
        this.module = module;
        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
        assert connectivityProvider != null;
        this.connectivityProvider = connectivityProvider;
        assert trackRepositoryProvider != null;
        this.trackRepositoryProvider = trackRepositoryProvider;
    }

    public ConstraintLoader get() {
        // Values are fetched in source, connectivity, repository order, matching the parameters of
        // provideLoader.
        return e.a(module.provideLoader(sourceProvider.b(), connectivityProvider.b(), trackRepositoryProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b_2<ConstraintLoader> create(ConstraintsModule module,
                                               a_2<ConstraintSource> sourceProvider,
                                               a_2<PermissionChecker> connectivityProvider,
                                               a_2<TrackCache> trackRepositoryProvider) {
        return new ProvideLoaderFactory(module, sourceProvider, connectivityProvider, trackRepositoryProvider);
    }
}
