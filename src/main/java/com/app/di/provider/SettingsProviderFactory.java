/*
 * Dagger factory with no dependencies that returns module.provideAdsConfig() on each get(),
 * rejecting a null result with a NullPointerException.
 */
package com.app.di.provider;

import com.app.ads.mediation.YandexNativeAdViewFactory;

public final class SettingsProviderFactory implements dagger.internal.Factory<YandexNativeAdViewFactory> {
  private final AdsModule module;

  public SettingsProviderFactory(AdsModule module) {
    // Checked only when JVM assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public YandexNativeAdViewFactory get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideAdsConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<YandexNativeAdViewFactory> create(AdsModule module) {
    return new SettingsProviderFactory(module);
  }
}
