/*
 * Dagger factory that builds a PlaylistRepository by taking a PlaylistLocalStore and a
 * FavoriteManager from their providers and passing them to PlaylistModule.provideRepository. Each
 * get() asks both providers again and builds a new repository.
 */
package com.app.playlist.di2;

import com.app.playlist.PlaylistLocalStore;
import com.app.playlist.PlaylistRepository;
import com.app.playlist.domain.FavoriteManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaylistRepositoryFactory implements Factory<PlaylistRepository> {
  private final PlaylistModule module;
  private final Provider<PlaylistLocalStore> localStoreProvider;
  private final Provider<FavoriteManager> favoriteManagerProvider;

  public PlaylistRepositoryFactory(
      PlaylistModule module,
      Provider<PlaylistLocalStore> localStoreProvider,
      Provider<FavoriteManager> favoriteManagerProvider) {
    // As in the other factories, these asserts fire only with assertions enabled, so a null
    // provider otherwise surfaces as a NullPointerException on get().
    assert module != null;
    this.module = module;
    assert localStoreProvider != null;
    this.localStoreProvider = localStoreProvider;
    assert favoriteManagerProvider != null;
    this.favoriteManagerProvider = favoriteManagerProvider;
  }

  @Override
  public PlaylistRepository get() {
    // A null repository from the module becomes a NullPointerException that carries this message.
    return Preconditions.checkNotNull(
        module.provideRepository(localStoreProvider.get(), favoriteManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistRepository> create(
      PlaylistModule module,
      Provider<PlaylistLocalStore> localStoreProvider,
      Provider<FavoriteManager> favoriteManagerProvider) {
    return new PlaylistRepositoryFactory(module, localStoreProvider, favoriteManagerProvider);
  }
}
