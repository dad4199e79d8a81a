/*
 * Uses an in-app HtmlAdView as a banner source. The first load creates the view. Each load
 * attaches a listener that maps the view's results to the shared callback, starts the view and
 * records the request. pause and resume do nothing, and destroy frees the view and clears loaded.
 */
package com.app.ads.banner.impl;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.view.HtmlAdView;
import com.app.ads.AdCallback;
import com.app.ads.banner.view.BannerView;
import com.app.ads.mediation.AdTracker;

public class SolnotoBanner extends AbstractBanner {

    private HtmlAdView bannerView;

    @Override
    public void load(Activity activity, final AdCallback<BannerView> callback) {
        super.load(activity, callback);

        Logger.logInfo("Advertising", "start loading ZBanner");
        // Every delivery passes the same bannerView, so the callback receives the view that this
        // object owns and that destroy frees.
        bannerView.setListener(new HtmlAdView.AdListener2() {
            @Override
            public void onAdFailed() {
                Logger.logInfo("Advertising", "ZBanner failed to load");
                callback.onFailed();
            }

            @Override
            public void onAdLoaded() {
                Logger.logInfo("Advertising", "ZBanner loaded");
                callback.onLoaded(new BannerView(bannerView, AdTracker.AdNetwork.adSolnoto));
            }
        });

        bannerView.start();
        AdTracker.track(AdTracker.AdNetwork.adSolnoto, AdTracker.AdFormat.banner, AdTracker.AdEvent.request);
    }

    @Override
    protected void initialize(Activity activity) {
        bannerView = new HtmlAdView(activity, 0, "mainTopV2");
        loaded = true;
    }

    @Override
    public void destroy() {
        if (loaded) {
            bannerView.destroy();
            loaded = false;
        }

    }

    @Override
    public void pause(Activity activity) {

    }

    @Override
    public void resume(Activity activity) {

    }
}
