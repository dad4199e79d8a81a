package com.app.ads.di;

import android.content.res.Resources;

import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.banner.loader.BannerSource;
import com.app.ads.controller.AdManagerContract;
import com.app.ads.controller.AdSourceList;
import com.app.ads.di.component.AdInjector;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.interstitial.proxy.InterstitialProxy;
import com.app.ads.mediation.AdStateListener;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.NativeAdViewFactory;
import com.app.ads.mediation.YandexNativeAdViewFactory;
import com.app.ads.nativead.NativeSource;
import com.app.ads.nativead.source.BaseNativeSource;
import com.app.ads.presenter.AdPresenter;
import com.app.ads.presenter.AdPresenterInjector;
import com.app.ads.settings.AdConfig;
import com.app.ads.settings.AdStringConfig;
import com.app.di.provider.AdConfigFactory;
import com.app.di.provider.AdManagerFactory;
import com.app.di.provider.AdsModule;
import com.app.di.provider.AppodealConfigFactory;
import com.app.di.provider.BannerAdaptersFactory;
import com.app.di.provider.BannerLoaderFactory;
import com.app.di.provider.BannerPriorityFactory;
import com.app.di.provider.BannerProviderFactory;
import com.app.di.provider.InterstitialAdaptersFactory;
import com.app.di.provider.InterstitialLoaderFactory;
import com.app.di.provider.InterstitialPriorityFactory;
import com.app.di.provider.InterstitialProviderFactory;
import com.app.di.provider.NativeAdaptersFactory;
import com.app.di.provider.NativePriorityFactory;
import com.app.di.provider.NativeProviderFactory;
import com.app.di.provider.SettingsProviderFactory;
import com.app.tools.time.TimeProvider;

import java.util.HashMap;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * The ads component: AdsModule's factories joined to the app's ad settings, resources and clock.
 * One ad manager (banner loader, native ad manager, interstitial chain) serves the whole app;
 * every presenter injected gets it.
 */
public final class DaggerAdsComponent implements AdsComponent, AdInjector {

    private final Provider<AdManagerContract> adManagerProvider;
    private final MembersInjector<AdPresenter> presenterInjector;

    public DaggerAdsComponent(final AdConfig settings, final Resources resources, final TimeProvider clock) {
        AdsModule module = new AdsModule();
        Provider<AdConfig> settingsProvider = new Provider<AdConfig>() {
            @Override public AdConfig get() {
                return settings;
            }
        };
        Provider<Resources> resourcesProvider = new Provider<Resources>() {
            @Override public Resources get() {
                return resources;
            }
        };
        Provider<TimeProvider> clockProvider = new Provider<TimeProvider>() {
            @Override public TimeProvider get() {
                return clock;
            }
        };
        Provider<AdStringConfig> stringConfigProvider = BannerProviderFactory.create(module, settingsProvider);
        Provider<AppodealConfig> appodealConfigProvider = DoubleCheck.provider(AppodealConfigFactory.create(module, settingsProvider, resourcesProvider));
        Provider<YandexNativeAdViewFactory> viewFactoryProvider = DoubleCheck.provider(SettingsProviderFactory.create(module));
        Provider<NativeAdViewFactory> nativeViewFactoryProvider = NativeProviderFactory.create(module, viewFactoryProvider);
        Provider<AdStateListener> stateListenerProvider = AdConfigFactory.create(module, viewFactoryProvider);

        Provider<HashMap<String, AbstractBanner>> bannersProvider = BannerAdaptersFactory.create(module, settingsProvider, appodealConfigProvider);
        Provider<AdSourceList<AbstractBanner>> bannerListProvider = BannerPriorityFactory.create(module, bannersProvider, stringConfigProvider);
        Provider<BannerSource> bannerSourceProvider = BannerLoaderFactory.create(module, bannerListProvider);

        Provider<HashMap<String, BaseNativeSource>> nativesProvider = NativeAdaptersFactory.create(module, nativeViewFactoryProvider, appodealConfigProvider);
        Provider<AdSourceList<BaseNativeSource>> nativeListProvider = NativePriorityFactory.create(module, nativesProvider, stringConfigProvider);
        Provider<NativeSource.NativeSourceWithLimit> nativeSourceProvider = InterstitialProviderFactory.create(module, nativeListProvider);

        Provider<HashMap<String, AbstractInterstitial>> interstitialsProvider = InterstitialAdaptersFactory.create(module, appodealConfigProvider);
        Provider<AdSourceList<AbstractInterstitial>> interstitialListProvider = InterstitialPriorityFactory.create(module, interstitialsProvider, stringConfigProvider);
        Provider<InterstitialProxy> interstitialProvider = InterstitialLoaderFactory.create(module, interstitialListProvider);

        adManagerProvider = DoubleCheck.provider(AdManagerFactory.create(module, bannerSourceProvider, nativeSourceProvider,
                interstitialProvider, settingsProvider, stateListenerProvider, clockProvider));
        presenterInjector = AdPresenterInjector.create(adManagerProvider);
    }

    @Override
    public AdInjector getInjector() {
        return this;
    }

    @Override
    public void inject(AdPresenter presenter) {
        presenterInjector.injectMembers(presenter);
    }

    /** The app's one ad manager. */
    public AdManagerContract adManager() {
        return adManagerProvider.get();
    }
}
