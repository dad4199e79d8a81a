/*
 * Dagger factory that builds an AdManagerContract on each get. It pulls one value from each of six
 * providers and passes them to AdsModule.provideAdManager, which wraps them in a new AdManager.
 * This joins the banner, native and interstitial loaders made by the other factories with config,
 * state listener and time source.
 */
package com.app.di.provider;

import com.app.ads.controller.AdManagerContract;
import com.app.ads.banner.loader.BannerSource;
import com.app.ads.interstitial.proxy.InterstitialProxy;
import com.app.ads.nativead.NativeSource.NativeSourceWithLimit;
import com.app.ads.mediation.AdStateListener;
import com.app.ads.settings.AdConfig;
import com.app.tools.time.TimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class creates an instance of {@link AdManagerContract}
 * by calling a method of the given module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdManagerFactory implements Factory<AdManagerContract> {
  private final AdsModule module;

  private final Provider<BannerSource> bannerSourceProvider;

  // Typed as the limited native source, matching what provideNativeLoader returns.
  private final Provider<NativeSourceWithLimit> nativeSourceProvider;

  private final Provider<InterstitialProxy> interstitialProxyProvider;

  private final Provider<AdConfig> adConfigProvider;

  private final Provider<AdStateListener> stateListenerProvider;

  private final Provider<TimeProvider> timeSourceProvider;

  // The asserts run only when assertions are enabled at runtime; otherwise a null provider
  // surfaces later as a NullPointerException inside get.
  public AdManagerFactory(
      AdsModule module,
      Provider<BannerSource> bannerSourceProvider,
      Provider<NativeSourceWithLimit> nativeSourceProvider,
      Provider<InterstitialProxy> interstitialProxyProvider,
      Provider<AdConfig> adConfigProvider,
      Provider<AdStateListener> stateListenerProvider,
      Provider<TimeProvider> timeSourceProvider) {
    assert module != null;
    this.module = module;
    assert bannerSourceProvider != null;
    this.bannerSourceProvider = bannerSourceProvider;
    assert nativeSourceProvider != null;
    this.nativeSourceProvider = nativeSourceProvider;
    assert interstitialProxyProvider != null;
    this.interstitialProxyProvider = interstitialProxyProvider;
    assert adConfigProvider != null;
    this.adConfigProvider = adConfigProvider;
    assert stateListenerProvider != null;
    this.stateListenerProvider = stateListenerProvider;
    assert timeSourceProvider != null;
    this.timeSourceProvider = timeSourceProvider;
  }

  // Providers are read in parameter order, so any construction they trigger runs banner first and
  // time source last. Every call yields a new AdManager, and a null from the module throws through
  // checkNotNull.
  @Override
  public AdManagerContract get() {
    return Preconditions.checkNotNull(
        module.provideAdManager(
            bannerSourceProvider.get(),
            nativeSourceProvider.get(),
            interstitialProxyProvider.get(),
            adConfigProvider.get(),
            stateListenerProvider.get(),
            timeSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static entry point for component code; it is equivalent to calling the constructor with the
  // same arguments.
  public static Factory<AdManagerContract> create(
      AdsModule module,
      Provider<BannerSource> bannerSourceProvider,
      Provider<NativeSourceWithLimit> nativeSourceProvider,
      Provider<InterstitialProxy> interstitialProxyProvider,
      Provider<AdConfig> adConfigProvider,
      Provider<AdStateListener> stateListenerProvider,
      Provider<TimeProvider> timeSourceProvider) {
    return new AdManagerFactory(
        module,
        bannerSourceProvider,
        nativeSourceProvider,
        interstitialProxyProvider,
        adConfigProvider,
        stateListenerProvider,
        timeSourceProvider);
  }
}
