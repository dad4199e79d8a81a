/*
 * Supplies a DateWarningStore by fetching SharedPreferences and passing them to
 * AppModule.createCellularWarningStore each time get() is called.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import com.app.warning.DateWarningStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Its output type is the input PrefsFactory turns into a WarningReader.
 */
public final class SharedPreferencesFactory implements Factory {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPreferencesFactory(
      AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    // Checked only when Java assertions are enabled; without them a null argument fails on the
    // first get().
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Object get() {
    return provideSettingsStore();
  }

  public DateWarningStore provideSettingsStore() {
    // A null module result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.createCellularWarningStore(sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DateWarningStore> create(
      AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesFactory(module, sharedPreferencesProvider);
  }
}
