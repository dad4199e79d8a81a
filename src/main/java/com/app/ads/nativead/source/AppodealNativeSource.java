/*
 * Requests native ads from Appodeal and passes the first returned ad to the caller, wrapped with
 * an inflated native_ad layout. Each load installs a new set of global native callbacks and then
 * asks Appodeal to cache a native ad, so SDK results reach the latest caller. Shown ads give
 * capacity back to the impression limiter, and request, load, show and click events are tracked.
 */
package com.app.ads.nativead.source;

import android.app.Activity;
import android.view.LayoutInflater;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.AdTracker;
import com.app.ads.mediation.AdTracker.AdEvent;
import com.app.ads.mediation.AdTracker.AdFormat;
import com.app.ads.mediation.AdTracker.AdNetwork;
import com.app.ads.mediation.AppodealInitializer;
import com.app.ads.nativead.ImpressionLimiter;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.formats.nativead.renderer.AppodealNativeRenderer;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeCallbacks;
import com.rumuz.app.R;

import java.util.Collections;
import java.util.List;

public class AppodealNativeSource extends BaseNativeSource {
    private final AppodealConfig settings;

    public AppodealNativeSource(AppodealConfig provider) {
        settings = provider;
    }

    @Override
    public void load(Activity context, AdCallback<List<NativeAd2>> callback) {
        // The base class runs the SDK initializer before the callbacks are set and caching starts.
        super.load(context, callback);
        Appodeal.setNativeCallbacks(new NativeCallbacks() {

            @Override
            public void onNativeLoaded() {
                Logger.logInfo("Advertising", "appodeal Native onNativeLoaded");
                List<NativeAd> list = Appodeal.getNativeAds(1);
                // Only one ad is requested. A null or empty result calls neither caller callback.
                if (list != null && !list.isEmpty()) {
                    AdTracker.track(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.load);
                    callback.onLoaded(Collections.singletonList ( new AppodealNativeRenderer
                            (list.get(0),
                            (NativeAdView) LayoutInflater.from(context).inflate
                                    (R.layout.native_ad, null, false))));
                }
            }

            @Override
            public void onNativeFailedToLoad() {
                Logger.logInfo("Advertising", "appodeal Native failed");
                callback.onFailed();
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                // A shown ad gives back the unit of native capacity that its successful load used
                // up.
                ImpressionLimiter.recordImpression();
                Logger.logInfo("Advertising", "appodeal native shown");
                AdTracker.track(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.show);
            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {

            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                AdTracker.track(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.click);
            }

            @Override
            public void onNativeExpired() {

            }
        });
        // The callbacks are installed before caching, so the cache result is delivered to this
        // caller.
        Appodeal.cache(context, Appodeal.NATIVE);
        AdTracker.track(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.request);
    }

    @Override
    protected void initialize(Activity context) {
        AppodealInitializer.initialize(context, settings);
    }
}
