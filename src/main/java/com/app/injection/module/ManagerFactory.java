/*
 * Supplies a FavoriteManager from ServiceModule.provideTrackManager, which reads an existing
 * object from App.instance instead of building one. A null result raises NullPointerException, and
 * nothing is cached here.
 */
package com.app.injection.module;

import com.app.playlist.domain.FavoriteManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerFactory implements Factory<FavoriteManager> {
  private final ServiceModule module;

  public ManagerFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FavoriteManager get() {
    return Preconditions.checkNotNull(
        module.provideTrackManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FavoriteManager> create(ServiceModule module) {
    return new ManagerFactory(module);
  }
}
