// Stand-in for Yandex mobile ads SDK: interstitial callbacks, with an empty base to override.
package com.yandex.mobile.ads;

public interface InterstitialEventListener {

    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    void onInterstitialShown();

    void onAdLeftApplication();

    void onAdOpened();

    class SimpleInterstitialEventListener implements InterstitialEventListener {

        @Override
        public void onInterstitialLoaded() {
        }

        @Override
        public void onInterstitialFailedToLoad(AdRequestError error) {
        }

        @Override
        public void onInterstitialShown() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
        }
    }
}
