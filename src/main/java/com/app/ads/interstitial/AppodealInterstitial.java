/*
 * Loads an Appodeal interstitial through the static Appodeal API. super.load runs the shared
 * AppodealInitializer with the injected config. load then registers global callbacks, caches one
 * interstitial and tracks a request. A loaded ad reaches the callback as an impl-package
 * AppodealInterstitial that holds no ad reference. Tracker events come from the SDK callbacks for
 * shown, clicked and failed loads.
 */
package com.app.ads.interstitial;

import static com.app.ads.mediation.AdTracker.track;
import static com.app.ads.mediation.AdTracker.AdEvent.click;
import static com.app.ads.mediation.AdTracker.AdEvent.load;
import static com.app.ads.mediation.AdTracker.AdEvent.request;
import static com.app.ads.mediation.AdTracker.AdEvent.show;
import static com.app.ads.mediation.AdTracker.AdFormat.fullScreenBanner;
import static com.app.ads.mediation.AdTracker.AdNetwork.appoDeal;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.mediation.AppodealConfig;
import com.app.ads.mediation.AppodealInitializer;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

public class AppodealInterstitial extends AbstractInterstitial {

    /**
     * Passed unchanged to AppodealInitializer on each initialization.
     */
    private final AppodealConfig config;

    public AppodealInterstitial(AppodealConfig config) {
        this.config = config;
    }

    @Override
    public void load(final Activity activity, final AdCallback<Interstitial> callback) {
        super.load(activity, callback);
        // The callbacks are global to the SDK, so a later load, from any instance, replaces these.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
                Logger.logInfo("Advertising", "appodeal AppodealInterstitialModel loaded");
                // The wrapper needs no reference because showing goes through the static Appodeal
                // API.
                callback.onLoaded(new com.app.ads.interstitial.impl.AppodealInterstitial());
            }

            @Override
            public void onInterstitialFailedToLoad() {
                callback.onFailed();
                // A failed load is recorded under the load event; successful loads are not
                // tracked.
                track(appoDeal, fullScreenBanner, load);
            }

            @Override
            public void onInterstitialShown() {
                track(appoDeal, fullScreenBanner, show);
            }

            @Override
            public void onInterstitialShowFailed() {

            }

            @Override
            public void onInterstitialClicked() {
                track(appoDeal, fullScreenBanner, click);
            }

            @Override
            public void onInterstitialClosed() {

            }

            @Override
            public void onInterstitialExpired() {

            }
        });
        Logger.logInfo("Advertising", "appodeal AppodealInterstitialModel cache");
        // Asks the SDK to cache exactly one interstitial.
        Appodeal.cache(activity, Appodeal.INTERSTITIAL, 1);
        track(appoDeal, fullScreenBanner, request);
    }

    @Override
    public void destroy() {
        if (initialized) {
            initialized = false;
            // Unregistering stops further SDK events from reaching this loader's callback.
            Appodeal.setInterstitialCallbacks(null);
        }
    }

    @Override
    protected void initialize(final Activity activity) {
        Logger.logInfo("Advertising", "appodeal AppodealInterstitialModel initialize");
        AppodealInitializer.initialize(activity, config);
    }
}
