/*
 * Dagger factory that supplies an AdStateListener. Each get asks factoryProvider for a
 * YandexNativeAdViewFactory and passes it to AdsModule.provideConfigSource, which returns that
 * same object typed as the listener.
 */
package com.app.di.provider;

import com.app.ads.mediation.AdStateListener;
import com.app.ads.mediation.YandexNativeAdViewFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates an instance of {@link AdStateListener}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdConfigFactory implements Factory<AdStateListener> {
  private final AdsModule module;

  private final Provider<YandexNativeAdViewFactory> factoryProvider;

  // The asserts check only when assertions are enabled at runtime; otherwise a null provider fails
  // later, inside get.
  public AdConfigFactory(
      AdsModule module, Provider<YandexNativeAdViewFactory> factoryProvider) {
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  // Not cached here, so whether callers share one listener depends on how factoryProvider is
  // scoped. A null from the module throws through checkNotNull.
  @Override
  public AdStateListener get() {
    return Preconditions.checkNotNull(
        module.provideConfigSource(factoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdStateListener> create(
      AdsModule module, Provider<YandexNativeAdViewFactory> factoryProvider) {
    return new AdConfigFactory(module, factoryProvider);
  }
}
