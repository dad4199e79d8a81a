/*
 * Loads a full-screen HTML ad. super.load builds a new HtmlAdView, then a listener is attached and
 * start begins loading. On success the HtmlAdView itself is handed to the callback as the
 * Interstitial.
 */
package com.app.ads.interstitial;

import android.app.Activity;

import com.app.Logger;
import com.app.ads.AdCallback;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.view.HtmlAdView;

public class ZInterstitial extends AbstractInterstitial {

    private HtmlAdView zInterstitial;

    @Override
    public void load(Activity activity, final AdCallback<Interstitial> callback) {
        super.load(activity, callback);
        Logger.logInfo("Advertising", "start loading Zinterstitial");
        zInterstitial.setListener(new HtmlAdView.AdListener2() {
            @Override
            public void onAdFailed() {
                callback.onFailed();
                Logger.logInfo("Advertising", "Zinterstitial failed to load");
            }

            @Override
            public void onAdLoaded() {
                callback.onLoaded(zInterstitial);
                Logger.logInfo("Advertising", "Zinterstitial loaded");
            }
        });
        zInterstitial.start();
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void initialize(Activity activity) {
        zInterstitial = new HtmlAdView(activity, 1, "fullscreenV2");
    }
}
