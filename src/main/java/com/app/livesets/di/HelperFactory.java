/*
 * Supplies a FavoriteManager from the module's provideStorageAccess. It takes no dependencies and
 * repeats the module call on each get().
 */
package com.app.livesets.di;

import com.app.playlist.domain.FavoriteManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class HelperFactory implements Factory<FavoriteManager> {
  private final LiveSetTracksModule module;

  public HelperFactory(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FavoriteManager get() {
    // Throws a NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.provideStorageAccess(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FavoriteManager> create(LiveSetTracksModule module) {
    return new HelperFactory(module);
  }
}
