/*
 * Dagger factory for the BannerSource. get takes the prioritized banner AdSourceList from its
 * provider, and AdsModule.provideBannerLoader wraps it in a new BannerLoader.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.banner.loader.BannerSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates an instance of {@link BannerSource}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BannerLoaderFactory implements Factory<BannerSource> {
  private final AdsModule module;

  private final Provider<AdSourceList<AbstractBanner>> sourceListProvider;

  // The asserts fire only when assertions are enabled at runtime.
  public BannerLoaderFactory(
      AdsModule module, Provider<AdSourceList<AbstractBanner>> sourceListProvider) {
    assert module != null;
    this.module = module;
    assert sourceListProvider != null;
    this.sourceListProvider = sourceListProvider;
  }

  // Creates a new BannerLoader on each call, bound to the list supplied at that moment; a null
  // from the module throws through checkNotNull.
  @Override
  public BannerSource get() {
    return Preconditions.checkNotNull(
        module.provideBannerLoader(sourceListProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper for component code, equivalent to the constructor.
  public static Factory<BannerSource> create(
      AdsModule module, Provider<AdSourceList<AbstractBanner>> sourceListProvider) {
    return new BannerLoaderFactory(module, sourceListProvider);
  }
}
