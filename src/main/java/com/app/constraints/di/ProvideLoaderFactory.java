/*
 * Dagger factory that builds a ConstraintLoader on each get() call. It pulls one value from each
 * of three providers and passes them to ConstraintsModule.provideLoader. Nothing is cached here,
 * so whether instances are shared depends entirely on the providers passed in. The module's result
 * is null-checked, so a null becomes an exception instead of a null loader.
 */
package com.app.constraints.di;

import com.app.cache.TrackCache;
import com.app.constraints.loader.ConstraintLoader;
import com.app.constraints.source.ConstraintSource;
import com.app.tools.PermissionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideLoaderFactory implements Factory<ConstraintLoader> {
    private final ConstraintsModule module;

    private final Provider<ConstraintSource> sourceProvider;

    private final Provider<PermissionChecker> connectivityProvider;

    private final Provider<TrackCache> trackRepositoryProvider;

    public ProvideLoaderFactory(ConstraintsModule module, Provider<ConstraintSource> sourceProvider,
                                Provider<PermissionChecker> connectivityProvider, Provider<TrackCache> trackRepositoryProvider) {
        // These asserts only act when the JVM enables assertions; otherwise a null provider is
        // stored and fails later inside get().
        assert module != null;
        this.module = module;
        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
        assert connectivityProvider != null;
        this.connectivityProvider = connectivityProvider;
        assert trackRepositoryProvider != null;
        this.trackRepositoryProvider = trackRepositoryProvider;
    }

    @Override
    public ConstraintLoader get() {
        // Providers are asked in argument order: source, then permission checker, then cache.
        return Preconditions.checkNotNull(module.provideLoader(sourceProvider.get(), connectivityProvider.get(), trackRepositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConstraintLoader> create(ConstraintsModule module,
                                               Provider<ConstraintSource> sourceProvider,
                                               Provider<PermissionChecker> connectivityProvider,
                                               Provider<TrackCache> trackRepositoryProvider) {
        return new ProvideLoaderFactory(module, sourceProvider, connectivityProvider, trackRepositoryProvider);
    }
}
