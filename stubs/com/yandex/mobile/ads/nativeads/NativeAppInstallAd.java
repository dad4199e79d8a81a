// Stand-in for Yandex mobile ads SDK: a native app install ad (none is ever served here).
package com.yandex.mobile.ads.nativeads;

public interface NativeAppInstallAd extends NativeGenericAd {

    NativeAdAssets getAdAssets();

    void bindAppInstallAd(NativeAppInstallAdView view) throws NativeAdException;
}
