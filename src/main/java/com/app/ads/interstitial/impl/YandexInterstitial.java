/*
 * Adapts a Yandex InterstitialAd to Interstitial. show displays it directly, ignores the activity
 * and records no tracking event.
 */
package com.app.ads.interstitial.impl;

import android.app.Activity;

import com.yandex.mobile.ads.InterstitialAd;

public class YandexInterstitial implements Interstitial {
    private final InterstitialAd interstitialAd;

    public YandexInterstitial(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity) {
        interstitialAd.show();
    }
}
