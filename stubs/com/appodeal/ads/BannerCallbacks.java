// Stand-in for Appodeal SDK: banner callbacks.
package com.appodeal.ads;

public interface BannerCallbacks {

    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();

    void onBannerShowFailed();

    void onBannerExpired();
}
