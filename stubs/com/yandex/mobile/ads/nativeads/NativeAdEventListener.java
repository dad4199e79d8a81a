// Stand-in for Yandex mobile ads SDK: native ad event callbacks.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdEventListener {

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();
}
