/*
 * Supplies AudioPlayer to the Dagger graph. get() reads a TrackDecoder and a Context from their
 * providers, hands them to PlayerModule.providePlayerStore, and throws rather than return null.
 */
package com.app.player.injection;

import android.content.Context;

import com.app.services.player.AudioPlayer;
import com.app.tools.TrackDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AudioPlayer through PlayerModule.providePlayerStore. Each get() builds a new store.
 */
public final class PlayerStateFactory implements Factory<AudioPlayer> {
    private final PlayerModule module;

    private final Provider<TrackDecoder> decoderProvider;

    private final Provider<Context> contextProvider;

    public PlayerStateFactory(
            PlayerModule module,
            Provider<TrackDecoder> decoderProvider,
            Provider<Context> contextProvider) {
        // These asserts run only with assertions enabled; without them, a null provider fails on
        // the first get().
        assert module != null;
        this.module = module;
        assert decoderProvider != null;
        this.decoderProvider = decoderProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public AudioPlayer get() {
        // The decoder provider is read before the context provider here, while providePlayerStore
        // passes them to AudioPlayer with the Context first.
        return Preconditions.<AudioPlayer>checkNotNull(
                module.providePlayerStore(decoderProvider.get(), contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AudioPlayer> create(
            PlayerModule module,
            Provider<TrackDecoder> decoderProvider,
            Provider<Context> contextProvider) {
        return new PlayerStateFactory(module, decoderProvider, contextProvider);
    }
}
