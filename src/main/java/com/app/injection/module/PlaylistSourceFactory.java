/*
 * Supplies a PlaylistSearchSource by resolving a ContentResolver and Resources on each get() and
 * handing them to ViewModule.providePlaylistSource. That method pairs them with the
 * TrackDatabaseHelper instance it fetches itself.
 */
package com.app.injection.module;

import android.content.ContentResolver;
import android.content.res.Resources;

import com.app.playlist.store.PlaylistSearchSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaylistSourceFactory implements Factory<PlaylistSearchSource> {
  private final ViewModule module;

  private final Provider<ContentResolver> resolverProvider;

  private final Provider<Resources> resourcesProvider;

  public PlaylistSourceFactory(
      ViewModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<Resources> resourcesProvider) {
    assert module != null;
    this.module = module;
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PlaylistSearchSource get() {
    // A null source from the module is rejected with a NullPointerException carrying this message.
    // Nothing is cached, so every call yields a new repository.
    return Preconditions.checkNotNull(
        module.providePlaylistSource(resolverProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistSearchSource> create(
      ViewModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<Resources> resourcesProvider) {
    return new PlaylistSourceFactory(module, resolverProvider, resourcesProvider);
  }
}
