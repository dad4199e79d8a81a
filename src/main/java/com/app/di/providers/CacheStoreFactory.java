/*
 * Provides QualityMonitoringSettings by calling AppModule.createCacheStore, which creates a new
 * QualityMonitoringPrefs over the shared default preferences on each get(). Separate instances see
 * the same stored values because they share that SharedPreferences object, and null is rejected.
 */
package com.app.di.providers;

import com.app.quality.prefs.QualityMonitoringSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheStoreFactory implements Factory<QualityMonitoringSettings> {
  private final AppModule module;

  public CacheStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public QualityMonitoringSettings get() {
    return provideCacheStore();
  }

  public QualityMonitoringSettings provideCacheStore() {
    return Preconditions.checkNotNull(module.createCacheStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QualityMonitoringSettings> create(AppModule module) {
    return new CacheStoreFactory(module);
  }
}
