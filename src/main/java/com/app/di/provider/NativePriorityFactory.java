/*
 * Dagger factory that orders native sources. get fetches the native adapter map and string
 * settings, and AdsModule.provideNativePriority pairs them under the NATIVE_PRIORITY key in a new
 * AdSourceList for the native loader.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.nativead.source.BaseNativeSource;
import com.app.ads.settings.AdStringConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

/**
 * This class creates an instance of {@code AdSourceList<BaseNativeSource>}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NativePriorityFactory implements Factory<AdSourceList<BaseNativeSource>> {
  private final AdsModule module;

  // Supplies the map from network name to native source.
  private final Provider<HashMap<String, BaseNativeSource>> mProvider;

  private final Provider<AdStringConfig> settingsProvider;

  // These asserts take effect only when assertions are enabled.
  public NativePriorityFactory(
      AdsModule module,
      Provider<HashMap<String, BaseNativeSource>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    assert module != null;
    this.module = module;
    assert mProvider != null;
    this.mProvider = mProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  // The map is fetched before the settings, and each call builds a new list; a null result throws
  // through checkNotNull.
  @Override
  public AdSourceList<BaseNativeSource> get() {
    return Preconditions.checkNotNull(
        module.provideNativePriority(mProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static helper equal to calling the constructor.
  public static Factory<AdSourceList<BaseNativeSource>> create(
      AdsModule module,
      Provider<HashMap<String, BaseNativeSource>> mProvider,
      Provider<AdStringConfig> settingsProvider) {
    return new NativePriorityFactory(module, mProvider, settingsProvider);
  }
}
