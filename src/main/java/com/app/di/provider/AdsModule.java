/*
 * Holds the recipes for wiring ads together. For banners, natives and interstitials it builds an
 * adapter map keyed by network name. Each map becomes an AdSourceList with its own priority key,
 * and those lists feed the banner loader, the native manager and the chained interstitial proxy,
 * which AdManager then combines. One AppodealConfig, built from the key resource and settings,
 * goes to all Appodeal adapters. One YandexNativeAdViewFactory serves as both native view factory
 * and state listener.
 */
package com.app.di.provider;

import android.content.res.Resources;
import android.os.Build;

import com.app.ads.controller.AdManager;
import com.app.ads.controller.AdManagerContract;
import com.app.ads.controller.AdSourceList;
import com.app.ads.banner.impl.AbstractBanner;
import com.app.ads.banner.impl.AdMobBanner;
import com.app.ads.banner.impl.AppodealBanner;
import com.app.ads.banner.impl.SolnotoBanner;
import com.app.ads.banner.impl.YandexBanner;
import com.app.ads.banner.loader.BannerLoader;
import com.app.ads.banner.loader.BannerSource;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.interstitial.AdMobInterstitial;
import com.app.ads.interstitial.AppodealInterstitial;
import com.app.ads.interstitial.YandexInterstitial;
import com.app.ads.interstitial.ZInterstitial;
import com.app.ads.interstitial.proxy.ChainedInterstitialProxy;
import com.app.ads.interstitial.proxy.InterstitialProxy;
import com.app.ads.nativead.NativeAdManager;
import com.app.ads.nativead.NativeSource;
import com.app.ads.nativead.source.AppodealNativeSource;
import com.app.ads.nativead.source.BaseNativeSource;
import com.app.ads.nativead.source.YandexNativeSource;
import com.app.ads.mediation.AdStateListener;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.NativeAdViewFactory;
import com.app.ads.mediation.YandexNativeAdViewFactory;
import com.app.ads.settings.AdConfig;
import com.app.ads.settings.AdStringConfig;
import com.app.tools.time.TimeProvider;
import com.rumuz.app.R;

import java.util.HashMap;

public class AdsModule {

    /**
     * The three priority methods differ only in the key string given to AdSourceList, so changing
     * one key leaves the other ad types alone.
     */
    AdSourceList<AbstractBanner> provideBannerPriority(HashMap<String, AbstractBanner> m, AdStringConfig settings) {
        return new AdSourceList<>(m, settings, "BANNER_PRIORITY");
    }

    AdSourceList<BaseNativeSource> provideNativePriority(HashMap<String, BaseNativeSource> m, AdStringConfig settings) {
        return new AdSourceList<>(m, settings, "NATIVE_PRIORITY");
    }

    AdSourceList<AbstractInterstitial> provideInterstitialPriority(HashMap<String, AbstractInterstitial> m, AdStringConfig settings) {
        return new AdSourceList<>(m, settings, "INTERSTITIAL_PRIORITY");
    }

    AdManagerContract provideAdManager(BannerSource bannerSource,
                                       NativeSource.NativeSourceWithLimit nativeSource,
                                       InterstitialProxy interstitialProxy,
                                       AdConfig adConfig,
                                       AdStateListener adStateListener,
                                       TimeProvider timeProvider) {
        return new AdManager(bannerSource, nativeSource, interstitialProxy, adConfig, adStateListener, timeProvider);
    }


    /**
     * Each loader receives only the source list for its own ad type.
     */
    BannerSource provideBannerLoader(AdSourceList<AbstractBanner> bannerAdapters) {
        return new BannerLoader(bannerAdapters);
    }

    NativeSource.NativeSourceWithLimit provideNativeLoader(AdSourceList<BaseNativeSource> nativeAdapters) {
        return new NativeAdManager(nativeAdapters);
    }

    InterstitialProxy provideInterstitialLoader(AdSourceList<AbstractInterstitial> interstitialAdapters) {
        return new ChainedInterstitialProxy(interstitialAdapters);
    }


    /**
     * Returns the same AdConfig object, narrowed to AdStringConfig, for the priority lists.
     */
    AdStringConfig provideAdSettings(AdConfig settings) {
        return settings;
    }

    /**
     * Builds a fresh Appodeal setup on each call from the app key resource; the banner, native and
     * interstitial Appodeal adapters all take the config returned here.
     */
    AppodealConfig provideAppodealConfig(AdConfig settings, Resources res) {
        AppodealConfig.AdConfigBuilder configBuilder = new AppodealConfig.AdConfigBuilder(res.getString(R.string.appodeal_key));
        // The auto cache type is added only when banner ads are disabled in settings; otherwise
        // none is added.
        if(settings.isBannerAdDisabled()){
            configBuilder.addAutoCacheType(2);
        }
        // This list of disabled networks applies on every device, whatever the settings say.
        configBuilder.addDisabledNetwork("flurry")
                .addDisabledNetwork("amazon_ads")
                .addDisabledNetwork("vungle")
                .addDisabledNetwork("inmobi")
                .addDisabledNetwork("smaato")
                .addDisabledNetwork("mintegral")
                .addDisabledNetwork("tapjoy")
                .addDisabledNetwork("ogury")
                .addDisabledNetwork("mopub")
                .addDisabledNetwork("fyber")
                .addDisabledNetwork("startapp");
        // The brand match ignores case, so "Meizu" and "MEIZU" also drop admob.
        if(Build.BRAND.equalsIgnoreCase("meizu")){
            configBuilder.addDisabledNetwork("admob");
        }
        return configBuilder.build();
    }

    /**
     * Keys are network names. YandexBanner gets the full settings, while the Appodeal banner gets
     * only the shared AppodealConfig.
     */
    HashMap<String, AbstractBanner> provideBannerAdapters(AdConfig settings, AppodealConfig appodealConfig) {
        HashMap<String, AbstractBanner> bannerAdapters = new HashMap<>();
        bannerAdapters.put("admob", new AdMobBanner());
        bannerAdapters.put("appodeal", new AppodealBanner(appodealConfig));
        bannerAdapters.put("yandex", new YandexBanner(settings));
        bannerAdapters.put("adzaycev", new SolnotoBanner());
        return bannerAdapters;
    }
    /**
     * Only Appodeal and Yandex supply native ads here, and the Yandex source draws its views from
     * the injected factory.
     */
    HashMap<String, BaseNativeSource> provideNativeAdapters(NativeAdViewFactory nativeAdViewFactory, AppodealConfig appodealConfig) {
        HashMap<String, BaseNativeSource> nativeAdapters = new HashMap<>();
        nativeAdapters.put("appodeal", new AppodealNativeSource(appodealConfig));
        nativeAdapters.put("yandex", new YandexNativeSource(nativeAdViewFactory));
        return nativeAdapters;
    }

    /**
     * Both this method and provideConfigSource return their argument unchanged, so one
     * YandexNativeAdViewFactory can act as NativeAdViewFactory and as AdStateListener.
     */
    NativeAdViewFactory provideConfigProvider(YandexNativeAdViewFactory source){
        return source;
    }

    AdStateListener provideConfigSource(YandexNativeAdViewFactory source) {
        return source;
    }

    /**
     * Uses the same four keys as the banner map; "adzaycev" maps to ZInterstitial here and to
     * SolnotoBanner for banners.
     */
    HashMap<String, AbstractInterstitial> provideInterstitialAdapters(AppodealConfig appodealConfig){
        HashMap<String, AbstractInterstitial> provider = new HashMap<>();
        provider.put("admob", new AdMobInterstitial());
        provider.put("appodeal", new AppodealInterstitial(appodealConfig));
        provider.put("yandex", new YandexInterstitial());
        provider.put("adzaycev", new ZInterstitial());
        return provider;
    }

    /**
     * Returns a new factory on each call, so whether natives and the state listener share one
     * object depends on how the component scopes this binding.
     */
    YandexNativeAdViewFactory provideAdsConfig(){
        return new YandexNativeAdViewFactory();
    }
}
