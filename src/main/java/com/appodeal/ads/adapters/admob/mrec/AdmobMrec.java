/*
 * Loads an AdMob medium-rectangle ad and relays its outcome to the unified MREC callback. load
 * creates the AdView, fixes its size and attaches a listener that forwards load, failure and click
 * events. onDestroy detaches that listener and destroys the view.
 */
package com.appodeal.ads.adapters.admob.mrec;

import android.app.Activity;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobMrec extends UnifiedMrec<AdmobNetwork.RequestParams> {

    private AdView adView;

    @Override
    public void load(Activity activity, UnifiedMrecParams mrecParams, AdmobNetwork.RequestParams requestParams, UnifiedMrecCallback callback) {
        adView = new AdView(activity);
        adView.setAdUnitId(requestParams.key);
        // The size is always medium rectangle, so unlike the banner no screen measurement or
        // height is needed.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdmobMrecListener(callback, adView));
        adView.loadAd(requestParams.request);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Clearing the listener before destroy stops events from reaching the callback after
            // teardown.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    private static final class AdmobMrecListener extends AdListener {
        private UnifiedMrecCallback callback;
        private AdView adView;

        AdmobMrecListener(UnifiedMrecCallback callback, AdView adView) {
            this.callback = callback;
            this.adView = adView;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The view is reported without dimensions, since the size is fixed.
            callback.onAdLoaded(adView);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            callback.printError(null, errorCode);
            callback.onAdLoadFailed(AdmobNetwork.mapError(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application counts as a click.
            callback.onAdClicked();
        }
    }

}
