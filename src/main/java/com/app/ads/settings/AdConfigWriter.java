/*
 * Declares the setters for ad settings. In PrefsAdConfig each one stores a single preference that
 * a getter of the reading interfaces returns.
 */
package com.app.ads.settings;

public interface AdConfigWriter {
    void setNativeAdLimit(final int limit);

    void setInterstitialPeriod(final long interstitialPeriod);

    /**
     * The key is free-form. In PrefsAdConfig it lands in the same file as the typed settings.
     */
    void setString(final String key, final String value);

    void setYandexCustomLayout(final boolean yandexCustomLayout);

    void setNativeAdInitial(final int initial);

    void setTimeLastShowAd(final long timeLastShowAd);

    void setNativeAdInterval(final int interval);

    void setBannerAdTimeInterval(final int timeIntervalInSeconds);

    void setNativeAdTimeInterval(final int timeIntervalInSeconds);

    void setInterstitialFirstLaunchTime(final int time);
}
