/*
 * Provider for the playlist repository. Each get() resolves the favorite-manager provider and then
 * the data-source provider, and hands both to PlaylistModule.providePlaylistRepository. A null
 * result from the module throws NullPointerException instead of being returned.
 */
package com.app.playlist.di;

import com.app.playlist.domain.FavoriteManager;
import com.app.dialog.repository.PlaylistDataSource;
import com.app.dialog.repository.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePlaylistRepositoryFactory implements Factory<PlaylistRepository> {
  private final PlaylistModule module;

  private final Provider<FavoriteManager> router;

  private final Provider<PlaylistDataSource> dataSource;

  /**
   * The non-null checks are assertions, so they apply only when assertions are enabled.
   */
  public ProvidePlaylistRepositoryFactory(PlaylistModule module, Provider<FavoriteManager> router, Provider<PlaylistDataSource> dataSource) {
    assert module != null;
    this.module = module;
    assert router != null;
    this.router = router;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public PlaylistRepository get() {
    return provideRepository();
  }

  public static Factory<PlaylistRepository> create(PlaylistModule module, Provider<FavoriteManager> router, Provider<PlaylistDataSource> dataSource) {
    return new ProvidePlaylistRepositoryFactory(module, router, dataSource);
  }

  /** Proxies {@link PlaylistModule#providePlaylistRepository(FavoriteManager, PlaylistDataSource)}. */
  public PlaylistRepository provideRepository() {
    // Both dependencies are re-resolved on every call, so nothing here holds a repository between
    // calls.
    return Preconditions.checkNotNull(
        module.providePlaylistRepository(router.get(), dataSource.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
