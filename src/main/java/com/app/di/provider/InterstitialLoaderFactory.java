/*
 * Dagger factory for InterstitialProxy. get takes the prioritized interstitial AdSourceList, and
 * AdsModule.provideInterstitialLoader wraps it in a ChainedInterstitialProxy, the type
 * AdManagerFactory hands to the ad manager.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.interstitial.proxy.InterstitialProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates an instance of {@link InterstitialProxy}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InterstitialLoaderFactory implements Factory<InterstitialProxy> {
  private final AdsModule module;

  private final Provider<AdSourceList<AbstractInterstitial>> sourceListProvider;

  // The null checks are active only when assertions are enabled.
  public InterstitialLoaderFactory(
      AdsModule module, Provider<AdSourceList<AbstractInterstitial>> sourceListProvider) {
    assert module != null;
    this.module = module;
    assert sourceListProvider != null;
    this.sourceListProvider = sourceListProvider;
  }

  // Creates one new proxy per call, bound to the list supplied at that time; a null from the
  // module throws through checkNotNull.
  @Override
  public InterstitialProxy get() {
    return Preconditions.checkNotNull(
        module.provideInterstitialLoader(sourceListProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper equivalent to the constructor.
  public static Factory<InterstitialProxy> create(
      AdsModule module, Provider<AdSourceList<AbstractInterstitial>> sourceListProvider) {
    return new InterstitialLoaderFactory(module, sourceListProvider);
  }
}
