/*
 * Builds AdConfig from SharedPreferences. Each get() pulls preferences from the injected provider
 * and passes them to AppModule.createPreferenceCache, which wraps them in a new PrefsAdConfig.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import com.app.ads.settings.AdConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<AdConfig> {
  private final AppModule module;
  private final Provider<SharedPreferences> provider;

  public PreferenceStoreFactory(AppModule module, Provider<SharedPreferences> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public AdConfig get() {
    return provideStore();
  }

  public AdConfig provideStore() {
    // The preferences come from the provider and not the module's field, so the backing storage is
    // whatever that provider yields. A null AdConfig throws NullPointerException.
    return Preconditions.checkNotNull(module.createPreferenceCache(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdConfig> create(AppModule module, Provider<SharedPreferences> provider) {
    return new PreferenceStoreFactory(module, provider);
  }
}
