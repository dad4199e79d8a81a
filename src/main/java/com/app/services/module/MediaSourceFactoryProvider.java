package com.app.services.module;

import android.net.Uri;

import com.app.services.playback.DataSourceFactoryResolver;
import com.app.tools.DecryptingDataSourceFactory;
import com.app.tools.crypto.DecryptCipherFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the player's source resolver through ProvidersModule.provideResolver.
 */
public final class MediaSourceFactoryProvider implements Factory<DataSourceFactoryResolver<Uri>> {
    private final ProvidersModule module;

    private final Provider<DefaultDataSourceFactory> plainProvider;

    private final Provider<DecryptingDataSourceFactory> znfProvider;

    private final Provider<DecryptCipherFactory<String>> cipherProvider;

    public MediaSourceFactoryProvider(ProvidersModule module,
                                      Provider<DefaultDataSourceFactory> plainProvider,
                                      Provider<DecryptingDataSourceFactory> znfProvider,
                                      Provider<DecryptCipherFactory<String>> cipherProvider) {
        assert module != null;
        this.module = module;
        assert plainProvider != null;
        this.plainProvider = plainProvider;
        assert znfProvider != null;
        this.znfProvider = znfProvider;
        assert cipherProvider != null;
        this.cipherProvider = cipherProvider;
    }

    @Override
    public DataSourceFactoryResolver<Uri> get() {
        return Preconditions.checkNotNull(
                module.provideResolver(plainProvider.get(), znfProvider.get(), cipherProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DataSourceFactoryResolver<Uri>> create(ProvidersModule module,
            Provider<DefaultDataSourceFactory> plainProvider,
            Provider<DecryptingDataSourceFactory> znfProvider,
            Provider<DecryptCipherFactory<String>> cipherProvider) {
        return new MediaSourceFactoryProvider(module, plainProvider, znfProvider, cipherProvider);
    }
}
