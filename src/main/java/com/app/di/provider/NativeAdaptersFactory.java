/*
 * Dagger factory for the native adapter map. get pulls a NativeAdViewFactory and the shared
 * AppodealConfig, and AdsModule.provideNativeAdapters builds a new map holding the Appodeal and
 * Yandex native sources for the native priority list.
 */
package com.app.di.provider;

import com.app.ads.nativead.source.BaseNativeSource;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.NativeAdViewFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code HashMap<String, BaseNativeSource>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NativeAdaptersFactory implements Factory<HashMap<String, BaseNativeSource>> {
  private final AdsModule module;

  // The view factory goes only to the Yandex native source.
  private final Provider<NativeAdViewFactory> viewFactoryProvider;

  private final Provider<AppodealConfig> configProvider;

  // These asserts check for nulls only when assertions are enabled.
  public NativeAdaptersFactory(
      AdsModule module,
      Provider<NativeAdViewFactory> viewFactoryProvider,
      Provider<AppodealConfig> configProvider) {
    assert module != null;
    this.module = module;
    assert viewFactoryProvider != null;
    this.viewFactoryProvider = viewFactoryProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  // The view factory is fetched before the Appodeal config, and each call returns fresh adapters;
  // a null result throws through checkNotNull.
  @Override
  public HashMap<String, BaseNativeSource> get() {
    return Preconditions.checkNotNull(
        module.provideNativeAdapters(viewFactoryProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper equal to calling the constructor.
  public static Factory<HashMap<String, BaseNativeSource>> create(
      AdsModule module,
      Provider<NativeAdViewFactory> viewFactoryProvider,
      Provider<AppodealConfig> configProvider) {
    return new NativeAdaptersFactory(module, viewFactoryProvider, configProvider);
  }
}
