/*
 * Supplies Player2 to the Dagger graph. get() reads an EventLogger, an AudioPlayer and an
 * ExoPlayerWrapper from their providers and hands them to PlayerModule.providePlayer, which wraps
 * them in a DelegatingPlayer. Its last two inputs are the types that PlayerStateFactory and
 * MediaSourceFactory produce, and its Player2 is the type PlayerFactory consumes.
 */
package com.app.player.injection;

import com.app.analytics.EventLogger;
import com.app.services.player.AudioPlayer;
import com.app.services.playback.ExoPlayerWrapper;
import com.app.services.playback.Player2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackLoaderFactory implements Factory<Player2> {
  private final PlayerModule module;

  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<AudioPlayer> playerStoreProvider;

  private final Provider<ExoPlayerWrapper> downloadServiceProvider;

  public TrackLoaderFactory(
      PlayerModule module,
      Provider<EventLogger> eventLoggerProvider,
      Provider<AudioPlayer> playerStoreProvider,
      Provider<ExoPlayerWrapper> downloadServiceProvider) {
    assert module != null;
    this.module = module;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
    assert playerStoreProvider != null;
    this.playerStoreProvider = playerStoreProvider;
    assert downloadServiceProvider != null;
    this.downloadServiceProvider = downloadServiceProvider;
  }

  @Override
  public Player2 get() {
    // Each provider is read once per call, so the providers' own scoping decides whether this
    // DelegatingPlayer shares its store and wrapper with other players.
    return Preconditions.<Player2>checkNotNull(
        module.providePlayer(
            eventLoggerProvider.get(), playerStoreProvider.get(), downloadServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Player2> create(
      PlayerModule module,
      Provider<EventLogger> eventLoggerProvider,
      Provider<AudioPlayer> playerStoreProvider,
      Provider<ExoPlayerWrapper> downloadServiceProvider) {
    return new TrackLoaderFactory(
        module, eventLoggerProvider, playerStoreProvider, downloadServiceProvider);
  }
}
