package com.app.ads.controller;

import android.app.Activity;

import b.a.n;

import com.app.ads.banner.view.BannerView;
import com.app.ads.nativead.NativeAd2;

import java.util.List;

public interface AdManagerContract extends InterstitialLoader {
    n<List<NativeAd2>> getNativeAds();

    void saveNativeAd(NativeAd2 nativeAd);

    /**
     * free resources
     */
    void destroy();

    void resumeBanner(Activity activity);

    void pauseBanner(Activity activity);

    b.a.a_2 loadNativeAds(Activity activity);

    n<BannerView> loadBanner(Activity activity);

    /**
     * Success-only callback. Failures produce no call, so callers hear nothing when no ad loads.
     */
    interface Callback<T> {
        void onLoaded(T t);
    }
}
