/*
 * Dagger factory that turns an AdSourceList of native sources, fetched from its provider, into the
 * count-limited native source through module.provideNativeLoader. Each get() repeats both the
 * provider lookup and the module call.
 */
package com.app.di.provider;

import com.app.ads.controller.AdSourceList;
import com.app.ads.nativead.NativeSource;
import com.app.ads.nativead.source.BaseNativeSource;

public final class InterstitialProviderFactory implements dagger.internal.Factory<NativeSource.NativeSourceWithLimit> {
  private final AdsModule module;

  private final javax.inject.Provider<AdSourceList<BaseNativeSource>> provider;

  public InterstitialProviderFactory(AdsModule module, javax.inject.Provider<AdSourceList<BaseNativeSource>> provider) {
    // These asserts are skipped unless JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public NativeSource.NativeSourceWithLimit get() {
    // A null result from the module fails here with a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideNativeLoader(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<NativeSource.NativeSourceWithLimit> create(AdsModule module, javax.inject.Provider<AdSourceList<BaseNativeSource>> provider) {
    return new InterstitialProviderFactory(module, provider);
  }
}
