/*
 * Loads native ads from the Yandex SDK and turns app-install and content ads into views built by
 * the supplied factory. The loader and ad request are built once, on the first load, from the
 * native ad unit id in string resources and a fixed list of context tags. Each load replaces the
 * loader's listener so results go to the latest callback, then sends the prepared request and
 * tracks it as a request event.
 */
package com.app.ads.nativead.source;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.mediation.AdTracker;
import com.app.ads.mediation.AdTracker.AdEvent;
import com.app.ads.mediation.AdTracker.AdFormat;
import com.app.ads.mediation.AdTracker.AdNetwork;
import com.app.ads.mediation.NativeAdViewFactory;
import com.app.ads.nativead.NativeAd2;
import com.rumuz.app.R;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeImageAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YandexNativeSource extends BaseNativeSource {

    private final NativeAdViewFactory adFactory;
    private NativeAdLoader loader;
    private NativeAdLoaderConfiguration loaderConfig;
    private AdRequest adRequest;
    /**
     * Context tags attached to the single ad request built in initialize.
     */
    private final static List<String> contextTags = new ArrayList<String>() {{
        add("music");
    }};

    public YandexNativeSource(NativeAdViewFactory adFactory) {
        this.adFactory = adFactory;
    }

    @Override
    public void load(Activity context, AdCallback<List<NativeAd2>> callback) {
        super.load(context, callback);
        // A new listener is set on every load and replaces the previous caller's listener.
        loader.setNativeAdLoadListener(new NativeAdLoader.OnImageAdLoadListener() {
            @Override
            public void onImageAdLoaded(NativeImageAd ad) {
                Logger.logInfo("Advertising", "yandex Native onNativeImageLoaded");
                AdTracker.track(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.load);
                // No view is built for image ads, so the load is reported to the caller as failed.
                callback.onFailed();
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                Logger.logInfo("Advertising", "yandex Native onNativeFailed" + error.getDescription());
                callback.onFailed();
            }

            //install app
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                Logger.logInfo("Advertising", "yandex Native onNativeAppInstalLoaded");
                // The factory-built view is wrapped in a one-element list, which matches the
                // manager storing only the first element.
                callback.onLoaded(Collections.singletonList((adFactory.createAppInstallAdView(ad, context))));
                AdTracker.track(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.load);
            }

            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                Logger.logInfo("Advertising", "yandex Native onNativeContentAdLoaded");
                callback.onLoaded(Collections.singletonList((adFactory.createContentAdView(ad, context))));
                AdTracker.track(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.load);
            }
        });
        Logger.logInfo("Advertising", "yandex Native caching");
        loader.loadAd(adRequest);
        AdTracker.track(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.request);
    }

    @Override
    protected void initialize(Activity context) {
        Logger.logInfo("Advertising", "yandex Native initializing");
        String YANDEX_NATIVE_ID = context.getString(R.string.ad_yandex_native_id);
        // Only small image sizes are requested from the loader.
        loaderConfig = new NativeAdLoaderConfiguration.Builder(
                YANDEX_NATIVE_ID, true)
                .setImageSizes("small")
                .build();
        // The loader is bound to the application context, so it does not keep a reference to the
        // activity that triggered the first load.
        loader = new NativeAdLoader(context.getApplicationContext(), loaderConfig);
        adRequest = AdRequest.builder().withContextTags(contextTags).build();
        // Setting the flag makes later loads skip this setup and reuse the same loader and
        // request.
        initialized = true;
    }
}
