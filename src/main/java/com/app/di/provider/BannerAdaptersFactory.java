/*
 * Dagger factory for the banner adapter map. get pulls AdConfig and AppodealConfig, then
 * AdsModule.provideBannerAdapters creates a new HashMap from network name to banner adapter, which
 * the banner priority list later orders.
 */
package com.app.di.provider;

import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.settings.AdConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code HashMap<String, AbstractBanner>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BannerAdaptersFactory implements Factory<HashMap<String, AbstractBanner>> {
  private final AdsModule module;

  private final Provider<AdConfig> settingsProvider;

  private final Provider<AppodealConfig> configProvider;

  // The null checks here run only when assertions are enabled at runtime.
  public BannerAdaptersFactory(
      AdsModule module,
      Provider<AdConfig> settingsProvider,
      Provider<AppodealConfig> configProvider) {
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  // Settings are fetched before the Appodeal config. Each call creates new adapter objects, so
  // sharing one set depends on component scoping, and a null result throws through checkNotNull.
  @Override
  public HashMap<String, AbstractBanner> get() {
    return Preconditions.checkNotNull(
        module.provideBannerAdapters(settingsProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper that mirrors the constructor for component code.
  public static Factory<HashMap<String, AbstractBanner>> create(
      AdsModule module,
      Provider<AdConfig> settingsProvider,
      Provider<AppodealConfig> configProvider) {
    return new BannerAdaptersFactory(module, settingsProvider, configProvider);
  }
}
