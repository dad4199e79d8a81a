/*
 * Supplies a PlaylistTrackDataSource by resolving a ContentResolver, TrackDatabaseHelper and
 * LyricsRepository and passing them to DataModule.provideSource, which wraps them in a
 * SqlitePlaylistTrackDataSource. The three providers are queried only inside get(), once each per
 * call. The lyrics repository is therefore whatever its provider yields at that moment.
 */
package com.app.injection.module;

import android.content.ContentResolver;

import com.app.lyrics.source.LyricsRepository;
import com.app.playlist.store.PlaylistTrackDataSource;
import com.app.tools.TrackDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourceFactory implements Factory<PlaylistTrackDataSource> {
  private final DataModule module;

  private final Provider<ContentResolver> resolverProvider;

  private final Provider<TrackDatabaseHelper> databaseHelperProvider;

  private final Provider<LyricsRepository> lyricsSourceProvider;

  public SourceFactory(
      DataModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<TrackDatabaseHelper> databaseHelperProvider,
      Provider<LyricsRepository> lyricsSourceProvider) {
    assert module != null;
    this.module = module;
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
    assert databaseHelperProvider != null;
    this.databaseHelperProvider = databaseHelperProvider;
    assert lyricsSourceProvider != null;
    this.lyricsSourceProvider = lyricsSourceProvider;
  }

  @Override
  public PlaylistTrackDataSource get() {
    // Throws NullPointerException with the message below if the module returns null; otherwise it
    // returns the module's result unchanged.
    return Preconditions.checkNotNull(
        module.provideSource(
            resolverProvider.get(), databaseHelperProvider.get(), lyricsSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistTrackDataSource> create(
      DataModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<TrackDatabaseHelper> databaseHelperProvider,
      Provider<LyricsRepository> lyricsSourceProvider) {
    return new SourceFactory(module, resolverProvider, databaseHelperProvider, lyricsSourceProvider);
  }
}
