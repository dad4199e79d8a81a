/*
 * Loads an AdMob banner for the mediation layer and forwards its events to the unified banner
 * callback. load builds an AdView from the request key and picks its size from the banner params
 * and the screen height. It then attaches a listener that reports the view, the chosen height,
 * errors and clicks. onDestroy releases the view, so load must run before it has anything to
 * release.
 */
package com.appodeal.ads.adapters.admob.banner;

import android.app.Activity;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends UnifiedBanner<AdmobNetwork.RequestParams> {

    private AdView adView;

    @Override
    public void load(Activity activity, UnifiedBannerParams bannerParams, AdmobNetwork.RequestParams requestParams, UnifiedBannerCallback callback) {
        adView = new AdView(activity);
        adView.setAdUnitId(requestParams.key);
        int height = 50;
        // Despite its name, this holds the screen height in dp, and it is used only to choose the
        // smart-banner height.
        float density = UnifiedAdUtils.getScreenHeightInDp(activity);
        // The smart banner takes precedence over the leaderboard when both apply. For a smart
        // banner, a 360 dp screen gives height 32, a 600 dp screen keeps 50 and an 800 dp screen
        // gives 90.
        if (bannerParams.useSmartBanners(activity)) {
            adView.setAdSize(AdSize.SMART_BANNER);
            if (density <= 400) {
                height = 32;
            } else if (density > 720) {
                height = 90;
            }
        } else if (bannerParams.needLeaderBoard(activity)) {
            adView.setAdSize(AdSize.LEADERBOARD);
            height = 90;
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        // The height is fixed here and passed to the listener, because the loaded callback reports
        // it together with a full-width layout.
        adView.setAdListener(new AdmobBannerListener(callback, adView, height));
        adView.loadAd(requestParams.request);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Detaching the listener first means the callback gets no further events from this
            // view once it is torn down.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    private final class AdmobBannerListener extends AdListener {
        private UnifiedBannerCallback callback;
        private AdView adView;
        private int height;

        AdmobBannerListener(UnifiedBannerCallback callback, AdView adView, int height) {
            this.callback = callback;
            this.adView = adView;
            this.height = height;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Only smart-banner loads ask the base class to refresh on rotation; fixed sizes leave
            // it unchanged.
            if (adView.getAdSize() == AdSize.SMART_BANNER) {
                setRefreshOnRotate(true);
            }
            callback.onAdLoaded(adView, AdView.LayoutParams.MATCH_PARENT, height);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The raw AdMob code is logged first, then mapped to the unified error that the
            // callback expects.
            callback.printError(null, errorCode);
            callback.onAdLoadFailed(AdmobNetwork.mapError(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application is the only event here that is reported as a click.
            callback.onAdClicked();
        }
    }

}
