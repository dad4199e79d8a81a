/*
 * Supplies the com.app.playlist_detail.data PlaylistRepository by passing the Context from its
 * provider to LiveSetTracksModule.providePlaylistDetailSource, which builds a
 * SqlitePlaylistRepository. The result is one of the three inputs to the combined playlist store.
 */
package com.app.livesets.di;

import android.content.Context;

import com.app.playlist_detail.data.PlaylistRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaylistDetailSourceProvider implements Factory<PlaylistRepository> {
  private final LiveSetTracksModule module;

  private final Provider<Context> context;

  public PlaylistDetailSourceProvider(
      LiveSetTracksModule module, Provider<Context> context) {
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public PlaylistRepository get() {
    // A new repository is built on each call, and nothing is cached.
    return Preconditions.checkNotNull(
        module.providePlaylistDetailSource(context.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistRepository> create(
      LiveSetTracksModule module, Provider<Context> context) {
    return new PlaylistDetailSourceProvider(module, context);
  }
}
