/*
 * Supplies the PlayerLoader to the Dagger graph. Each get() pulls a Player2 and a Context from
 * their providers and passes them to PlayerModule.providePlayerLoader, which builds the loader and
 * its helpers. A null result from the module becomes an exception carrying the @Provides message
 * instead of being returned.
 */
package com.app.player.injection;

import android.content.Context;

import com.app.player.core.PlayerLoader;
import com.app.services.playback.Player2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlayerFactory implements Factory<PlayerLoader> {
    private final PlayerModule module;

    private final Provider<Player2> playerProvider;

    private final Provider<Context> contextProvider;

    public PlayerFactory(
            PlayerModule module,
            Provider<Player2> playerProvider,
            Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert playerProvider != null;
        this.playerProvider = playerProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public PlayerLoader get() {
        // Java evaluates these arguments left to right, so the Player2 and its whole dependency
        // chain are built before the Context is fetched.
        return Preconditions.<PlayerLoader>checkNotNull(module.providePlayerLoader(
                playerProvider.get(), contextProvider.get()
        ), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PlayerLoader> create(
            PlayerModule module,
            Provider<Player2> playerProvider,
            Provider<Context> contextProvider) {
        return new PlayerFactory(module, playerProvider, contextProvider);
    }
}
