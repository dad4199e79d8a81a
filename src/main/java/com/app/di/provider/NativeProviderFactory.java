/*
 * Dagger factory that produces a NativeAdViewFactory by handing the concrete view factory from its
 * provider to module.provideConfigProvider, calling both again on each get().
 */
package com.app.di.provider;

import com.app.ads.mediation.NativeAdViewFactory;
import com.app.ads.mediation.YandexNativeAdViewFactory;

public final class NativeProviderFactory implements dagger.internal.Factory<NativeAdViewFactory> {
  private final AdsModule module;

  private final javax.inject.Provider<YandexNativeAdViewFactory> provider;

  public NativeProviderFactory(AdsModule module, javax.inject.Provider<YandexNativeAdViewFactory> provider) {
    // Only checked when assertions are enabled.
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public NativeAdViewFactory get() {
    // A null from the module becomes a NullPointerException with this message rather than being
    // returned.
    return dagger.internal.Preconditions.checkNotNull(module.provideConfigProvider(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<NativeAdViewFactory> create(AdsModule module, javax.inject.Provider<YandexNativeAdViewFactory> provider) {
    return new NativeProviderFactory(module, provider);
  }
}
