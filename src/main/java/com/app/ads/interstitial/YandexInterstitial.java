/*
 * Loads a Yandex interstitial. Unlike the AdMob loader, initialize sets initialized to true, so
 * the first load builds the InterstitialAd and later loads reuse it. Each load installs a fresh
 * listener, starts the request and tracks it. destroy releases the ad and resets the flag, so the
 * next load builds a new one.
 */
package com.app.ads.interstitial;

import static com.app.ads.mediation.AdTracker.track;
import static com.app.ads.mediation.AdTracker.AdEvent.click;
import static com.app.ads.mediation.AdTracker.AdEvent.request;
import static com.app.ads.mediation.AdTracker.AdEvent.show;
import static com.app.ads.mediation.AdTracker.AdFormat.fullScreenBanner;
import static com.app.ads.mediation.AdTracker.AdNetwork.yandex;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;
import com.rumuz.app.R;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

public class YandexInterstitial extends AbstractInterstitial {

    private InterstitialAd interstitialAd;

    @Override
    public void load(final Activity activity, final AdCallback<Interstitial> callback) {
        super.load(activity, callback);
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                // The same InterstitialAd instance is wrapped for every successful load.
                callback.onLoaded(new com.app.ads.interstitial.impl.YandexInterstitial(interstitialAd));
            }

            @Override
            public void onInterstitialFailedToLoad(AdRequestError error) {
                super.onInterstitialFailedToLoad(error);
                callback.onFailed();
            }

            @Override
            public void onInterstitialShown() {
                super.onInterstitialShown();
                track(yandex, fullScreenBanner, show);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Both leaving the app and opening the ad are recorded as clicks.
                track(yandex, fullScreenBanner, click);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                track(yandex, fullScreenBanner, click);
            }
        });
        interstitialAd.loadAd(adRequest);
        track(yandex, fullScreenBanner, request);
    }

    @Override
    public void destroy() {
        if (initialized) {
            // interstitialAd is not nulled, but with the flag cleared the next load replaces it in
            // initialize.
            interstitialAd.destroy();
            initialized = false;
        }
    }

    @Override
    protected void initialize(Activity activity) {
        // Set before the ad is built; if construction throws, loadSafely resets it to false.
        initialized = true;
        interstitialAd = new InterstitialAd(activity);
        // Links from the ad are not opened inside the app.
        interstitialAd.shouldOpenLinksInApp(false);
        interstitialAd.setBlockId(activity.getResources().getString(R.string.ad_yandex_fullscreen_id));
    }
}
