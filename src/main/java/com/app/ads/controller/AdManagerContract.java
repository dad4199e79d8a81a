/*
 * The ad operations the presenter calls: the native ad stream and release, banner loading with
 * pause and resume, native loading and cleanup, plus the interstitial calls it inherits.
 */
package com.app.ads.controller;

import android.app.Activity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import com.app.ads.banner.view.BannerView;
import com.app.ads.nativead.NativeAd2;

import java.util.List;

public interface AdManagerContract extends InterstitialLoader {
    Observable<List<NativeAd2>> getNativeAds();

    void saveNativeAd(NativeAd2 nativeAd);

    /**
     * free resources
     */
    void destroy();

    void resumeBanner(Activity activity);

    void pauseBanner(Activity activity);

    Completable loadNativeAds(Activity activity);

    Observable<BannerView> loadBanner(Activity activity);

    /**
     * Has only a success method, so callers are not told when a load fails.
     */
    interface Callback<T> {
        void onLoaded(T t);
    }
}
