/*
 * Loads an AdMob interstitial. super.load creates and configures the InterstitialAd, then a
 * listener is attached, the request is sent and a request event is tracked. Load results are
 * passed to the callback, with a successful ad wrapped in the impl-package AdMobInterstitial.
 */
package com.app.ads.interstitial;

import static com.app.ads.mediation.AdTracker.track;
import static com.app.ads.mediation.AdTracker.AdEvent.click;
import static com.app.ads.mediation.AdTracker.AdEvent.request;
import static com.app.ads.mediation.AdTracker.AdFormat.fullScreenBanner;
import static com.app.ads.mediation.AdTracker.AdNetwork.adMob;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rumuz.app.R;

public class AdMobInterstitial extends AbstractInterstitial {

    private InterstitialAd interstitialAd;

    @Override
    public void load(final Activity activity, final AdCallback<Interstitial> callback) {
        // Must run before the listener is set, because initialize is what assigns interstitialAd.
        super.load(activity, callback);
        // Replacing the listener on every load means only the latest callback receives results.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callback.onLoaded(new com.app.ads.interstitial.impl.AdMobInterstitial(interstitialAd));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                callback.onFailed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app from the ad is the only event tracked here as a click.
                track(adMob, fullScreenBanner, click);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        track(adMob, fullScreenBanner, request);
    }

    @Override
    public void destroy() {
        // This class never sets initialized itself, so the ad is only dropped if something else
        // has set the flag.
        if (initialized) {
            initialized = false;
            interstitialAd = null;
        }
    }

    @Override
    protected void initialize(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_key_interstitial));
    }
}
