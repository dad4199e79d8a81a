/*
 * Supplies the com.app.playlist.repository PlaylistRepository. Each get reads a Context and passes
 * it to LiveSetTracksModule.provideTrackResolver, which builds a PlaylistRepositoryImpl. It
 * differs from PlaylistDetailSourceProvider only in the module method called and the repository
 * type returned.
 */
package com.app.livesets.di;

import android.content.Context;

import com.app.playlist.repository.PlaylistRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackResolverProvider implements Factory<PlaylistRepository> {
  private final LiveSetTracksModule module;

  private final Provider<Context> context;

  public TrackResolverProvider(
      LiveSetTracksModule module, Provider<Context> context) {
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public PlaylistRepository get() {
    // Each call creates a new repository over TrackDatabaseHelper.getInstance for the supplied
    // Context.
    return Preconditions.checkNotNull(
        module.provideTrackResolver(context.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistRepository> create(
      LiveSetTracksModule module, Provider<Context> context) {
    return new TrackResolverProvider(module, context);
  }
}
