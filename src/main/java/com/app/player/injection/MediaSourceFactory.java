/*
 * Supplies an ExoPlayerWrapper to the Dagger graph. On each get(), PlayerModule receives a Lazy
 * around the resolver provider plus a Context read at that moment, and a null result is rejected.
 * The resolver provider is not called until that Lazy is first read, so building the wrapper does
 * not force the resolver to exist yet.
 */
package com.app.player.injection;

import android.content.Context;
import android.net.Uri;

import com.app.services.playback.DataSourceFactoryResolver;
import com.app.services.playback.ExoPlayerWrapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ExoPlayerWrapper through PlayerModule.provideDownloadService.
 */
public final class MediaSourceFactory implements Factory<ExoPlayerWrapper> {
    private final PlayerModule module;

    private final Provider<DataSourceFactoryResolver<Uri>> resolverProvider;

    private final Provider<Context> contextProvider;

    public MediaSourceFactory(
            PlayerModule module,
            Provider<DataSourceFactoryResolver<Uri>> resolverProvider,
            Provider<Context> contextProvider) {
        // These assert checks run only when assertions are enabled; otherwise a null provider
        // shows up later as a NullPointerException inside get().
        assert module != null;
        this.module = module;
        assert resolverProvider != null;
        this.resolverProvider = resolverProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public ExoPlayerWrapper get() {
        // DoubleCheck.lazy makes a new Lazy on every call, so its read-at-most-once caching holds
        // per built wrapper, not across wrappers.
        return Preconditions.<ExoPlayerWrapper>checkNotNull(
                module.provideDownloadService(DoubleCheck.lazy(resolverProvider), contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ExoPlayerWrapper> create(
            PlayerModule module,
            Provider<DataSourceFactoryResolver<Uri>> resolverProvider,
            Provider<Context> contextProvider) {
        return new MediaSourceFactory(module, resolverProvider, contextProvider);
    }
}
