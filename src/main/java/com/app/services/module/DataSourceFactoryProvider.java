package com.app.services.module;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the plain data source factory through ProvidersModule.provideDataSourceFactory.
 */
public final class DataSourceFactoryProvider implements Factory<DefaultDataSourceFactory> {
    private final ProvidersModule module;

    private final Provider<Context> contextProvider;

    public DataSourceFactoryProvider(ProvidersModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public DefaultDataSourceFactory get() {
        return Preconditions.checkNotNull(module.provideDataSourceFactory(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DefaultDataSourceFactory> create(ProvidersModule module, Provider<Context> contextProvider) {
        return new DataSourceFactoryProvider(module, contextProvider);
    }
}
