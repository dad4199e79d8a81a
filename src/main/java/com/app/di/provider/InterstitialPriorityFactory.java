/*
 * Dagger factory that orders interstitial adapters. get fetches the adapter map and string
 * settings, then AdsModule.provideInterstitialPriority combines them into an AdSourceList under
 * the INTERSTITIAL_PRIORITY key, which the interstitial loader consumes.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.settings.AdStringConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code AdSourceList<AbstractInterstitial>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InterstitialPriorityFactory
    implements Factory<AdSourceList<AbstractInterstitial>> {
  private final AdsModule module;

  // Supplies the map from network name to interstitial adapter.
  private final Provider<HashMap<String, AbstractInterstitial>> mProvider;

  private final Provider<AdStringConfig> settingsProvider;

  // The assertions guard against null providers only when enabled at runtime.
  public InterstitialPriorityFactory(
      AdsModule module,
      Provider<HashMap<String, AbstractInterstitial>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    assert module != null;
    this.module = module;
    assert mProvider != null;
    this.mProvider = mProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  // The map is fetched before the settings, and a new list is built on each call; a null result
  // throws through checkNotNull.
  @Override
  public AdSourceList<AbstractInterstitial> get() {
    return Preconditions.checkNotNull(
        module.provideInterstitialPriority(mProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper equal to calling the constructor.
  public static Factory<AdSourceList<AbstractInterstitial>> create(
      AdsModule module,
      Provider<HashMap<String, AbstractInterstitial>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    return new InterstitialPriorityFactory(module, mProvider, settingsProvider);
  }
}
