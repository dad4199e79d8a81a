/*
 * Supplies the ActiveChecker returned by LiveSetTracksModule.providePreferenceStore, which reads
 * it from the App instance. In LiveSetTracksComponent it is the first link feeding the MainApi
 * factory.
 */
package com.app.livesets.di;

import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreProvider implements Factory<ActiveChecker> {
  private final LiveSetTracksModule module;

  public PreferenceStoreProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ActiveChecker get() {
    // A null checker from App is rejected here.
    return Preconditions.checkNotNull(
        module.providePreferenceStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActiveChecker> create(LiveSetTracksModule module) {
    return new PreferenceStoreProvider(module);
  }
}
