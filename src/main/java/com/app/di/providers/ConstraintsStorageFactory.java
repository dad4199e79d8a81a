/*
 * Supplies ExplicitAdStore through AppModule.createConstraintsStorage, which returns a new
 * PreferencesAdStore over the module's default SharedPreferences on each get(). Stored values live
 * in those preferences, so every instance reads the same data, and null throws
 * NullPointerException.
 */
package com.app.di.providers;

import com.app.constraints.explicit.ad.ExplicitAdStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintsStorageFactory implements Factory<ExplicitAdStore> {
  private final AppModule module;

  public ConstraintsStorageFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExplicitAdStore get() {
    return provideConstraintsStorage();
  }

  public ExplicitAdStore provideConstraintsStorage() {
    return Preconditions.checkNotNull(module.createConstraintsStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExplicitAdStore> create(AppModule module) {
    return new ConstraintsStorageFactory(module);
  }
}
