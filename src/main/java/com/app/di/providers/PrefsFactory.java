/*
 * Supplies a WarningReader by fetching a DateWarningStore and passing it to
 * AppModule.asCellularWarning on every get(), caching nothing.
 */
package com.app.di.providers;

import com.app.warning.DateWarningStore;
import com.app.warning.WarningReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PrefsFactory implements Factory {
  private final AppModule module;

  /**
   * Its type is the one SharedPreferencesFactory produces from SharedPreferences.
   */
  private final Provider<DateWarningStore> settingsProvider;

  public PrefsFactory(AppModule module, Provider<DateWarningStore> settingsProvider) {
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return providePrefs();
  }

  public WarningReader providePrefs() {
    // A null from the module throws NullPointerException with this message rather than reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.asCellularWarning(settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WarningReader> create(AppModule module, Provider<DateWarningStore> settingsProvider) {
    return new PrefsFactory(module, settingsProvider);
  }
}
