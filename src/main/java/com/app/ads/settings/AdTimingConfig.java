/*
 * Declares read access to interstitial, banner and native ad timing values, the last ad show time,
 * and two derived flags.
 */
package com.app.ads.settings;

public interface AdTimingConfig {
    long getInterstitialPeriod();

    long getTimeLastShowAd();

    int getNativeAdLimit();

    boolean isYandexCustomLayout();

    int getBannerAdTimeInterval();

    int getNativeAdTimeInterval();

    int getInterstitialFirstLaunchTime();

    boolean isNeverShown();

    boolean isBannerAdDisabled();

}
