// Stand-in for Appodeal SDK: accepts setup and answers every cache request with "failed to load" (no fill).
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Appodeal {
    // Bit flags: the app initializes with 579, all three types.
    public static final int INTERSTITIAL = 3;
    public static final int BANNER_VIEW = 64;
    public static final int NATIVE = 512;

    private static final Set<Integer> autoCacheTypes = new HashSet<>();
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static NativeCallbacks nativeCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setAutoCache(int adType, boolean enabled) {
        if (enabled) autoCacheTypes.add(adType);
        else autoCacheTypes.remove(adType);
    }

    public static boolean isAutoCacheEnabled(int adType) {
        return autoCacheTypes.contains(adType);
    }

    public static void setNativeAdType(Native.NativeAdType type) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void cache(Activity activity, int adType) {
        cache(activity, adType, 1);
    }

    public static void cache(Activity activity, int adType, int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The callbacks are read on delivery, so ones cleared meanwhile hear nothing.
            if (adType == BANNER_VIEW && bannerCallbacks != null) bannerCallbacks.onBannerFailedToLoad();
            if (adType == INTERSTITIAL && interstitialCallbacks != null) interstitialCallbacks.onInterstitialFailedToLoad();
            if (adType == NATIVE && nativeCallbacks != null) nativeCallbacks.onNativeFailedToLoad();
        });
    }

    public static View getBannerView(Activity activity) {
        return new FrameLayout(activity);
    }

    public static List<NativeAd> getNativeAds(int count) {
        return Collections.emptyList();
    }

    public static void show(Activity activity, int adType) {
    }

    public static void hide(Activity activity, int adType) {
    }

    public static void onResume(Activity activity, int adType) {
    }

    public static void destroy(int adType) {
    }
}
