/*
 * Supplies AppState through AppModule.createAppState, which builds a fresh SharedPrefsInstallStore
 * over the module's default preferences on every get() call, since this factory keeps no instance.
 * A null result throws NullPointerException.
 */
package com.app.di.providers;

import com.app.AppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppStateFactory implements Factory<AppState> {
  private final AppModule module;

  public AppStateFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppState get() {
    return provideAppState();
  }

  public AppState provideAppState() {
    return Preconditions.checkNotNull(module.createAppState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppState> create(AppModule module) {
    return new AppStateFactory(module);
  }
}
