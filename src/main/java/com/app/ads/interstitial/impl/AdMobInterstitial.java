/*
 * Adapts an already-created Google Mobile Ads InterstitialAd to Interstitial. show displays it at
 * once, ignores the activity argument and records a full-screen show event with AdTracker.
 */
package com.app.ads.interstitial.impl;

import android.app.Activity;

import com.app.ads.mediation.AdTracker;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial implements Interstitial {
    private final InterstitialAd interstitialAd;

    public AdMobInterstitial(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        interstitialAd.show();
        AdTracker.track(AdTracker.AdNetwork.adMob, AdTracker.AdFormat.fullScreenBanner, AdTracker.AdEvent.show);
    }
}
