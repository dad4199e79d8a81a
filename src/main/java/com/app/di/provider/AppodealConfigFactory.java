/*
 * Dagger factory for AppodealConfig. Each get reads the current AdConfig and Resources from their
 * providers and asks AdsModule.provideAppodealConfig to build a config, which the banner, native
 * and interstitial adapter factories then use.
 */
package com.app.di.provider;

import android.content.res.Resources;

import com.app.ads.mediation.AppodealConfig;
import com.app.ads.settings.AdConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates an instance of {@link AppodealConfig}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppodealConfigFactory implements Factory<AppodealConfig> {
  private final AdsModule module;

  private final Provider<AdConfig> settingsProvider;

  private final Provider<Resources> resourcesProvider;

  // These asserts are active only with assertions enabled; without them, a null provider fails in
  // get instead.
  public AppodealConfigFactory(
      AdsModule module,
      Provider<AdConfig> settingsProvider,
      Provider<Resources> resourcesProvider) {
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  // Builds a fresh config on each call, so the banner-disabled check reflects the settings at that
  // moment; a null result throws through checkNotNull.
  @Override
  public AppodealConfig get() {
    return Preconditions.checkNotNull(
        module.provideAppodealConfig(settingsProvider.get(), resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppodealConfig> create(
      AdsModule module,
      Provider<AdConfig> settingsProvider,
      Provider<Resources> resourcesProvider) {
    return new AppodealConfigFactory(module, settingsProvider, resourcesProvider);
  }
}
