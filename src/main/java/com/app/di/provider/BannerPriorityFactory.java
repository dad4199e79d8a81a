/*
 * Dagger factory that turns the banner adapter map into an ordered AdSourceList. get fetches the
 * map and the string settings, and AdsModule.provideBannerPriority pairs them under the
 * BANNER_PRIORITY key.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.settings.AdStringConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code AdSourceList<AbstractBanner>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BannerPriorityFactory implements Factory<AdSourceList<AbstractBanner>> {
  private final AdsModule module;

  // Supplies the map from network name to banner adapter.
  private final Provider<HashMap<String, AbstractBanner>> mProvider;

  private final Provider<AdStringConfig> settingsProvider;

  // These asserts take effect only when assertions are enabled at runtime.
  public BannerPriorityFactory(
      AdsModule module,
      Provider<HashMap<String, AbstractBanner>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    assert module != null;
    this.module = module;
    assert mProvider != null;
    this.mProvider = mProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  // The map is fetched before the settings, and every call yields a new list; a null result throws
  // through checkNotNull.
  @Override
  public AdSourceList<AbstractBanner> get() {
    return Preconditions.checkNotNull(
        module.provideBannerPriority(mProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper equal to calling the constructor.
  public static Factory<AdSourceList<AbstractBanner>> create(
      AdsModule module,
      Provider<HashMap<String, AbstractBanner>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    return new BannerPriorityFactory(module, mProvider, settingsProvider);
  }
}
