package com.app.services.module;

import com.app.tools.DecryptingDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the .znf data source factory through ProvidersModule.provideZnfSources.
 */
public final class ExoDataProvider implements Factory<DecryptingDataSourceFactory> {
    private final ProvidersModule module;

    private final Provider<DefaultDataSourceFactory> plainProvider;

    public ExoDataProvider(ProvidersModule module, Provider<DefaultDataSourceFactory> plainProvider) {
        assert module != null;
        this.module = module;
        assert plainProvider != null;
        this.plainProvider = plainProvider;
    }

    @Override
    public DecryptingDataSourceFactory get() {
        return Preconditions.checkNotNull(module.provideZnfSources(plainProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DecryptingDataSourceFactory> create(ProvidersModule module,
            Provider<DefaultDataSourceFactory> plainProvider) {
        return new ExoDataProvider(module, plainProvider);
    }
}
