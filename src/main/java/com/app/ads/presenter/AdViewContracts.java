/*
 * Contracts between the ad presenter and a screen. AdView2 is what the screen implements: it
 * supplies its Activity and receives banners and interstitials. AdPresenterContract joins
 * lifecycle calls, view callbacks and the native ad source.
 */
package com.app.ads.presenter;

import android.app.Activity;

import io.reactivex.Observable;

import com.app.ads.di.component.AdInjector;
import com.app.ads.banner.view.BannerView;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.nativead.Callback;
import com.app.ads.nativead.NativeAd2;

import java.util.List;

public interface AdViewContracts {

    interface InterstitialListener {
        void onInterstitialLoaded(Interstitial it);
    }

    interface BannerListener {
        void onBannerLoaded(BannerView view);

        /**
         * AdPresenter calls this when a subscription purchase is known, meaning no ads will be
         * loaded.
         */
        void onResumed();
    }

    interface NativeAdSource extends Callback<NativeAd2> {
        Observable<List<NativeAd2>> getNativeList();
    }

    interface AdView2 extends BannerListener, InterstitialListener {
        Activity getActivity();
    }

    interface ViewLifecycle {
        void viewResumed(AdView2 view);

        void viewDetached(AdView2 view);
    }

    interface ViewCallbacks {
        void onInterstitialShown();
        void onViewPaused(AdView2 View);
        void onViewDestroyed(AdView2 view);
    }

    interface AdPresenterContract extends ViewLifecycle, ViewCallbacks, NativeAdSource {
        void attachView(AdInjector adSettings);
    }
}
