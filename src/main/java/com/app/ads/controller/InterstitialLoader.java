/*
 * Interval-gated interstitials: showInterstitial requests one, and markShown restarts the waiting
 * period after one is displayed.
 */
package com.app.ads.controller;

import android.app.Activity;

import com.app.ads.interstitial.impl.Interstitial;

public interface InterstitialLoader {
    /**
     * show interstitial
     */
    void showInterstitial(Activity activity, AdManagerContract.Callback<Interstitial> callback);

    /**
     * reset advertisement waiting interval
     */
    void markShown();
}
