/*
 * Supplies a PlaylistDetailContract.Presenter by resolving a PlaylistManager, Resources and
 * EventLogger from their providers and handing them to ViewModule.providePresenter. The providers
 * are stored at construction and queried only inside get(). Each get() therefore resolves its
 * dependencies afresh and returns whatever new object the module builds, with no caching here.
 */
package com.app.injection.module;

import android.content.res.Resources;

import com.app.analytics.EventLogger;
import com.app.playlist.domain.PlaylistManager;
import com.app.playlists.contract.PlaylistDetailContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdapterFactory implements Factory<PlaylistDetailContract.Presenter> {
  private final ViewModule module;

  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public AdapterFactory(
      ViewModule module,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<EventLogger> eventLoggerProvider) {
    // Assertions run only when the JVM enables them; otherwise a null argument is stored and fails
    // on the first get().
    assert module != null;
    this.module = module;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public PlaylistDetailContract.Presenter get() {
    // A null presenter from the module becomes a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.providePresenter(
            playlistManagerProvider.get(), resourcesProvider.get(), eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor, adding no checks or caching.
   */
  public static Factory<PlaylistDetailContract.Presenter> create(
      ViewModule module,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new AdapterFactory(module, playlistManagerProvider, resourcesProvider, eventLoggerProvider);
  }
}
