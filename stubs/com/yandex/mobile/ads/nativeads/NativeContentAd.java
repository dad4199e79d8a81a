// Stand-in for Yandex mobile ads SDK: a native content ad (none is ever served here).
package com.yandex.mobile.ads.nativeads;

public interface NativeContentAd extends NativeGenericAd {

    void bindContentAd(NativeContentAdView view) throws NativeAdException;
}
