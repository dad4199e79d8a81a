/*
 * Provides the module's SharedPreferences on each get and turns a null result into a
 * NullPointerException, so no consumer receives null.
 */
package com.app.ab.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  @Override
public SharedPreferences get() {
    // This provider is not scoped, so each get asks the module again; PreferenceManager returns
    // the context's default preferences.
    SharedPreferences provided = module.provideSharedPreferences();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }

  public SharedPreferencesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

}
