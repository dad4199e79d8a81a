/*
 * Wraps a Google Mobile Ads AdView as a banner source. The first load creates and configures the
 * view and the request. Each load then attaches a listener that turns success or failure into the
 * shared callback, fires the request and records it with AdTracker. destroy frees the view and
 * clears loaded, so the next load builds a fresh view.
 */
package com.app.ads.banner.impl;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.banner.view.BannerView;
import com.app.ads.mediation.AdTracker;
import com.app.tools.AppFlags;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rumuz.app.R;

public class AdMobBanner extends AbstractBanner {

    private AdView adView;
    private AdRequest adRequest;

    @Override
    public void load(final Activity activity, final AdCallback<BannerView> callback) {
        // This call must come first: on the first load it creates adView and adRequest, which the
        // lines below dereference.
        super.load(activity, callback);
        Logger.logInfo("Advertising", "admob banner cache");
        // Each load sets a new listener that replaces the earlier one, so only the latest callback
        // receives results.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logInfo("Advertising", "admob banner loaded");
                callback.onLoaded(new BannerView(adView, AdTracker.AdNetwork.adMob));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.logInfo("Advertising", "admob banner failed");
                callback.onFailed();
            }

            // Leaving the app after a tap is counted as a banner click.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdTracker.track(AdTracker.AdNetwork.adMob, AdTracker.AdFormat.banner, AdTracker.AdEvent.click);
            }
        });
        adView.loadAd(adRequest);
        AdTracker.track(AdTracker.AdNetwork.adMob, AdTracker.AdFormat.banner, AdTracker.AdEvent.request);
    }

    @Override
    public void destroy() {
        Logger.logInfo("Advertising", "admob banner destroy");
        if (loaded) {
            adView.destroy();
            adRequest = null;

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
        Logger.logInfo("Advertising", "admob banner initialize");
        adView = new AdView(activity);
        adRequest = new AdRequest
                .Builder()
                .addKeyword("music")
                .build();

        adView.setAdUnitId(activity.getResources().getString(R.string.admob_key_banner));
        // A static flag chooses the adaptive smart banner instead of the fixed standard banner
        // size.
        if (AppFlags.useSmartBanner) {
            adView.setAdSize(AdSize.SMART_BANNER);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }

        loaded = true;
    }
}
