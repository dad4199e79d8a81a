// Stand-in for Yandex mobile ads SDK: banner event callbacks.
package com.yandex.mobile.ads;

public interface AdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();
}
