/*
 * Dagger factory for the interstitial adapter map. get fetches the shared AppodealConfig, and
 * AdsModule.provideInterstitialAdapters builds a new map from network name to interstitial adapter
 * for the interstitial priority list.
 */
package com.app.di.provider;

import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.mediation.AppodealConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code HashMap<String, AbstractInterstitial>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InterstitialAdaptersFactory
    implements Factory<HashMap<String, AbstractInterstitial>> {
  private final AdsModule module;

  private final Provider<AppodealConfig> configProvider;

  // The asserts run only when assertions are enabled.
  public InterstitialAdaptersFactory(
      AdsModule module, Provider<AppodealConfig> configProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  // Only the Appodeal adapter uses the provider's value; all four adapters are created anew on
  // each call, and a null result throws through checkNotNull.
  @Override
  public HashMap<String, AbstractInterstitial> get() {
    return Preconditions.checkNotNull(
        module.provideInterstitialAdapters(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HashMap<String, AbstractInterstitial>> create(
      AdsModule module, Provider<AppodealConfig> configProvider) {
    return new InterstitialAdaptersFactory(module, configProvider);
  }
}
