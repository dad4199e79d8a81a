/*
 * Supplies a PlaylistStore by handing the module's provideTrackRepository method one value from
 * each of three providers: a playlist-detail repository, a playlist repository and a
 * FavoriteManager. The constructor and the static create method only store the module and the
 * providers. All the work happens in get(), which runs again on every call and keeps nothing.
 */
package com.app.livesets.di;

import com.app.playlist2.PlaylistStore;
import com.app.playlist.repository.PlaylistRepository;
import com.app.playlist.domain.FavoriteManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class CompositeFactory implements Factory<PlaylistStore> {
  private final LiveSetTracksModule module;

  private final Provider<com.app.playlist_detail.data.PlaylistRepository> playlistDetailProvider;

  private final Provider<PlaylistRepository> tracksProvider;

  private final Provider<FavoriteManager> helperProvider;

  public CompositeFactory(
      LiveSetTracksModule module,
      Provider<com.app.playlist_detail.data.PlaylistRepository> playlistDetailProvider,
      Provider<PlaylistRepository> tracksProvider,
      Provider<FavoriteManager> helperProvider) {
    // These asserts run only when the JVM has assertions enabled. With assertions off, a null
    // argument is stored and shows up as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert playlistDetailProvider != null;
    this.playlistDetailProvider = playlistDetailProvider;
    assert tracksProvider != null;
    this.tracksProvider = tracksProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public PlaylistStore get() {
    // Java evaluates arguments left to right, so the providers are asked in the order written. If
    // the module method returns null, this throws a NullPointerException with the message below
    // instead of returning it.
    return Preconditions.checkNotNull(
        module.provideTrackRepository(
            playlistDetailProvider.get(), tracksProvider.get(), helperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistStore> create(
      LiveSetTracksModule module,
      Provider<com.app.playlist_detail.data.PlaylistRepository> playlistDetailProvider,
      Provider<PlaylistRepository> tracksProvider,
      Provider<FavoriteManager> helperProvider) {
    return new CompositeFactory(
        module, playlistDetailProvider, tracksProvider, helperProvider);
  }
}
