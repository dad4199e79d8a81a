/*
 * Drives the Appodeal SDK's shared banner as a banner source. The first load initializes the SDK
 * with the injected config. Each load then registers SDK-wide callbacks, hands over the banner
 * view either at once or when the SDK reports it loaded, shows the banner and records the request.
 * The callbacks and the banner are global to the SDK, so destroy detaches the callbacks before it
 * destroys the banner.
 */
package com.app.ads.banner.impl;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.banner.view.BannerView;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.AdTracker;
import com.app.ads.mediation.AppodealInitializer;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;

public class AppodealBanner extends AbstractBanner {

    private final AppodealConfig adConfig;

    public AppodealBanner(AppodealConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public void load(final Activity activity, final AdCallback<BannerView> callback) {
        super.load(activity, callback);

        Logger.logInfo("Advertising","appodeal banner cache");
        // setBannerCallbacks is a static, SDK-wide registration, so a later load from any instance
        // replaces these callbacks.
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int i, boolean b) {
                Logger.logInfo("Advertising","appodeal banner loaded");
                // deliverBanner acts only when auto caching is off. With auto caching on, the
                // banner was already handed over below, so this check prevents a second onLoaded.
                deliverBanner(activity, callback);
            }

            @Override
            public void onBannerFailedToLoad() {
                Logger.logInfo("Advertising", "appodeal banner failed");
                callback.onFailed();
            }

            @Override
            public void onBannerShown() {
                Logger.logInfo("Advertising","appodeal banner showed");
            }

            @Override
            public void onBannerClicked() {
                Logger.logInfo("Advertising", "appodeal banner clicked");
                AdTracker.track(AdTracker.AdNetwork.appoDeal, AdTracker.AdFormat.banner, AdTracker.AdEvent.click);
            }

            @Override
            public void onBannerShowFailed() {
                Logger.logInfo("Advertising", "appodeal banner show failed");
            }

            @Override
            public void onBannerExpired() {

            }
        });

        // with auto caching the banner view is available right away, otherwise wait for onBannerLoaded
        if (Appodeal.isAutoCacheEnabled(Appodeal.BANNER_VIEW)) {
            callback.onLoaded(new BannerView(Appodeal.getBannerView(activity), AdTracker.AdNetwork.appoDeal));
        } else {
            // Without auto caching, deliverBanner hands over the view once this cache request
            // completes.
            Appodeal.cache(activity, Appodeal.BANNER_VIEW);
        }

        // show runs in both branches. In the non-auto-cache case, deliverBanner calls show again
        // after delivery.
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
        AdTracker.track(AdTracker.AdNetwork.appoDeal, AdTracker.AdFormat.banner, AdTracker.AdEvent.request);
    }

    @Override
    public void destroy() {
        if (loaded) {
            Logger.logInfo("Advertising", "appodeal banner destroy");
            Appodeal.setBannerCallbacks(null);
            Appodeal.destroy(Appodeal.BANNER_VIEW);
        }
    }

    @Override
    public void pause(Activity activity) {
        if (activity != null)
            Appodeal.onResume(activity, Appodeal.BANNER_VIEW);
    }

    @Override
    public void resume(Activity activity) {
        if (activity != null)
            Appodeal.hide(activity, Appodeal.BANNER_VIEW);
    }

    @Override
    protected void initialize(Activity activity) {
        Logger.logInfo("Advertising", "appodeal banner initialize");
        // loaded is set only after AppodealInitializer returns, so if initialization throws, the
        // next load runs it again.
        AppodealInitializer.initialize(activity, adConfig);
        loaded = true;
    }

    private void deliverBanner(Activity activity, AdCallback<BannerView> callback) {
        if (!Appodeal.isAutoCacheEnabled(Appodeal.BANNER_VIEW)) {
            callback.onLoaded(new BannerView(Appodeal.getBannerView(activity), AdTracker.AdNetwork.appoDeal));
            Appodeal.show(activity, Appodeal.BANNER_VIEW);
        }
    }
}
