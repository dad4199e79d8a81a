/*
 * Dagger factory that returns a PlaylistLocalStore from PlaylistModule.provideLocalStore, creating
 * a new store on every get() and rejecting a null result with checkNotNull.
 */
package com.app.playlist.di2;

import com.app.playlist.PlaylistLocalStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaylistLocalStoreFactory implements Factory<PlaylistLocalStore> {
  private final PlaylistModule module;

  public PlaylistLocalStoreFactory(PlaylistModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlaylistLocalStore get() {
    return Preconditions.checkNotNull(
        module.provideLocalStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistLocalStore> create(PlaylistModule module) {
    return new PlaylistLocalStoreFactory(module);
  }
}
