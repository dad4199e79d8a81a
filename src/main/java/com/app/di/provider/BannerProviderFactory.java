/*
 * Dagger factory that builds an AdStringConfig by passing the AdConfig from its provider to
 * module.provideAdSettings on every get().
 */
package com.app.di.provider;

import com.app.ads.settings.AdConfig;
import com.app.ads.settings.AdStringConfig;

public final class BannerProviderFactory implements dagger.internal.Factory<AdStringConfig> {
  private final AdsModule module;

  private final javax.inject.Provider<AdConfig> provider;

  public BannerProviderFactory(AdsModule module, javax.inject.Provider<AdConfig> provider) {
    // These asserts run only when JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public AdStringConfig get() {
    // A null from the module method is turned into a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideAdSettings(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<AdStringConfig> create(AdsModule module, javax.inject.Provider<AdConfig> provider) {
    return new BannerProviderFactory(module, provider);
  }
}
