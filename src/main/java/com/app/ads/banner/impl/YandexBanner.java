/*
 * Wraps a Yandex Mobile Ads AdView as a banner source, with the same create-once, listen, request
 * and track cycle as the other banner sources. initialize builds the view with a fixed 320x50 size
 * and the block id from resources, opens links outside the app, and sets auto refresh from
 * AdTimingConfig. Each load registers a listener that reports success or failure to the shared
 * callback and counts clicks.
 */
package com.app.ads.banner.impl;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.banner.view.BannerView;
import com.app.ads.mediation.AdTracker;
import com.app.ads.settings.AdTimingConfig;
import com.rumuz.app.R;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class YandexBanner extends AbstractBanner {

    private final AdTimingConfig yandexConfig;
    private AdView adView;
    private AdRequest adRequest;

    public YandexBanner(AdTimingConfig yandexConfig) {
        this.yandexConfig = yandexConfig;
    }

    @Override
    public void load(final Activity activity, final AdCallback<BannerView> callback) {
        // This runs initialize on the first call, so adView and adRequest exist before they are
        // used below.
        super.load(activity, callback);
        Logger.logInfo("Advertising","yandex banner cache");
        adView.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                Logger.logInfo("Advertising", "yandex banner loaded");
                callback.onLoaded(new BannerView(adView, AdTracker.AdNetwork.yandex));
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // Failure details go only to the log; the callback receives no error information.
                Logger.logInfo("Advertising","yandex banner error" + error.getDescription());
                callback.onFailed();
            }

            // Leaving the application and opening the ad are each tracked as a click event.
            @Override
            public void onAdLeftApplication() {
                Logger.logInfo("Advertising","yandex banner clicked");
                AdTracker.track(AdTracker.AdNetwork.yandex, AdTracker.AdFormat.banner, AdTracker.AdEvent.click);
            }

            @Override
            public void onAdOpened() {
                Logger.logInfo("Advertising","yandex banner clicked");
                AdTracker.track(AdTracker.AdNetwork.yandex, AdTracker.AdFormat.banner, AdTracker.AdEvent.click);
            }

            @Override
            public void onAdClosed() {

            }
        });
        adView.loadAd(adRequest);
        AdTracker.track(AdTracker.AdNetwork.yandex, AdTracker.AdFormat.banner, AdTracker.AdEvent.request);
    }

    @Override
    public void destroy() {
        Logger.logInfo("Advertising","yandex banner destroy");
        if (loaded) {
            adView.destroy();
            adRequest = null;
            // Clearing loaded makes the next load call initialize again, which creates a new
            // AdView and request.
            loaded = false;
        }
    }

    @Override
    public void pause(Activity activity) {
        if (loaded)
            adView.resume();
    }

    @Override
    public void resume(Activity activity) {
        if (loaded)
            adView.pause();
    }

    @Override
    protected void initialize(Activity activity) {
        Logger.logInfo("Advertising", "yandex banner initialize");
        adView = new AdView(activity);
        if (yandexConfig.isBannerAdDisabled()) {
            adView.setAutoRefreshEnabled(true);
        } else {
            adView.setAutoRefreshEnabled(false);
        }

        adView.shouldOpenLinksInApp(false);
        adView.setBlockId(activity.getString(R.string.ad_yandex_banner_id));
        adView.setAdSize(AdSize.BANNER_320x50);
        // The empty request has no targeting; it is built once and reused by every load until
        // destroy clears it.
        adRequest = new AdRequest.Builder().build();

        loaded = true;
    }
}
