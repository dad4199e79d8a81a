// Stand-in for Yandex mobile ads SDK: native ad events plus the user closing the ad.
package com.yandex.mobile.ads.nativeads;

public interface ClosableNativeAdEventListener extends NativeAdEventListener {

    void closeNativeAd();
}
