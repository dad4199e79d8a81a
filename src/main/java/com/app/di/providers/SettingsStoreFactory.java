/*
 * Builds SettingsStoreApi from SharedPreferences. Each get() asks the injected provider for
 * preferences and passes them to AppModule.createSettingsStore, which returns a new
 * PreferencesSettingsStore over them.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import com.app.settings.SettingsStoreApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory<SettingsStoreApi> {
  private final AppModule module;
  private final Provider<SharedPreferences> provider;

  public SettingsStoreFactory(AppModule module, Provider<SharedPreferences> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public SettingsStoreApi get() {
    return provideSettingsStore();
  }

  public SettingsStoreApi provideSettingsStore() {
    // Because the preferences are pulled at call time, the provider chooses the store's backing
    // preferences, and a fresh store wraps them on every get(). A null store throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.createSettingsStore(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsStoreApi> create(AppModule module, Provider<SharedPreferences> provider) {
    return new SettingsStoreFactory(module, provider);
  }
}
