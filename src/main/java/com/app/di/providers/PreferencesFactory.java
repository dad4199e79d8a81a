/*
 * Exposes the default SharedPreferences that AppModule loaded once in its constructor. Every get()
 * returns that same object, which also backs createAppState, createDownloadStore and the module's
 * other parameterless preference-backed methods.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public PreferencesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences();
  }

  public SharedPreferences providePreferences() {
    return Preconditions.checkNotNull(module.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new PreferencesFactory(module);
  }
}
