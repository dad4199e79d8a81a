/*
 * Keeps every ad setting in one SharedPreferences file. Each setter writes one key through
 * edit().apply(), which updates memory at once and disk asynchronously. Each getter reads its key
 * with a hard-coded default that holds until a value is written. The two boolean checks at the end
 * are computed from stored values, and free-form string settings share the file with the typed
 * keys.
 */
package com.app.ads.settings;

import android.content.SharedPreferences;

public class PrefsAdConfig implements AdConfig {
    private final SharedPreferences prefs;

    public PrefsAdConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void setInterstitialPeriod(final long interstitialPeriod) {
        this.prefs.edit().putLong("INTERSTITIAL_PERIOD", interstitialPeriod).apply();
    }

    @Override
    public long getInterstitialPeriod() {
        return this.prefs.getLong("INTERSTITIAL_PERIOD", 43200L);
    }

    @Override
    public long getTimeLastShowAd() {
        // The default 0 also serves as the never-shown marker that isNeverShown tests.
        return this.prefs.getLong("timeLastShowAd", 0L);
    }

    @Override
    public void setTimeLastShowAd(final long timeLastShowAd) {
        this.prefs.edit().putLong("timeLastShowAd", timeLastShowAd).apply();
    }

    @Override
    public int getNativeAdLimit() {
        return this.prefs.getInt("NATIVE_AD_LIMIT", 3);
    }

    @Override
    public void setYandexCustomLayout(final boolean yandexCustomLayout) {
        this.prefs.edit().putBoolean("YANDEX_CUSTOM_LAYOUT", yandexCustomLayout).apply();
    }

    @Override
    public boolean isYandexCustomLayout() {
        return this.prefs.getBoolean("YANDEX_CUSTOM_LAYOUT", false);
    }

    @Override
    public void setNativeAdLimit(final int limit) {
        this.prefs.edit().putInt("NATIVE_AD_LIMIT", limit).apply();
    }

    @Override
    public void setNativeAdInitial(final int initial) {
        this.prefs.edit().putInt("NATIVE_AD_INITIAL", initial).apply();
    }

    @Override
    public void setNativeAdInterval(final int interval) {
        this.prefs.edit().putInt("NATIVE_AD_INTERVAL", interval).apply();
    }

    @Override
    public int getNativeAdInitial() {
        return this.prefs.getInt("NATIVE_AD_INITIAL", 10);
    }

    @Override
    public int getNativeAdInterval() {
        return this.prefs.getInt("NATIVE_AD_INTERVAL", 20);
    }

    @Override
    public void setBannerAdTimeInterval(final int timeIntervalInSeconds) {
        this.prefs.edit().putInt("BANNER_AD_TIME_INTERVAL", timeIntervalInSeconds).apply();
    }

    @Override
    public int getBannerAdTimeInterval() {
        // With the default 0, isBannerAdDisabled reports banners as disabled until a positive
        // interval is stored.
        return this.prefs.getInt("BANNER_AD_TIME_INTERVAL", 0);
    }

    @Override
    public void setNativeAdTimeInterval(final int timeIntervalInSeconds) {
        this.prefs.edit().putInt("NATIVE_AD_TIME_INTERVAL", timeIntervalInSeconds).apply();
    }

    @Override
    public int getNativeAdTimeInterval() {
        return this.prefs.getInt("NATIVE_AD_TIME_INTERVAL", 600000);
    }

    @Override
    public void setString(final String key, final String value) {
        // Reusing the key of a typed setting, such as NATIVE_AD_LIMIT, stores a string there, and
        // that typed getter then throws ClassCastException.
        this.prefs.edit().putString(key, value).apply();
    }

    @Override
    public String getStringSetting(String key) {
        // The key must be non-null because equalsIgnoreCase is called on it. The match ignores
        // case but the lookup uses the key as given. So "native_priority" gets the NATIVE_PRIORITY
        // default yet reads a different entry, and every other unset key gets the four-name list.
        if (key.equalsIgnoreCase("NATIVE_PRIORITY")) {
            return this.prefs.getString(key, "appodeal");
        }
        return this.prefs.getString(key, "appodeal,yandex,adzaycev,admob");
    }

    @Override
    public void setInterstitialFirstLaunchTime(final int time) {
        this.prefs.edit().putInt("INTERSTITIAL_FIRST_LAUNCH_TIME", time).apply();
    }

    @Override
    public int getInterstitialFirstLaunchTime() {
        return this.prefs.getInt("INTERSTITIAL_FIRST_LAUNCH_TIME", 43200);
    }

    @Override
    public boolean isNeverShown() {
        // Storing 0 through setTimeLastShowAd also makes this true, the same as never writing the
        // key.
        return this.getTimeLastShowAd() == 0L;
    }

    @Override
    public boolean isBannerAdDisabled() {
        // For example, the default 0 or any negative value gives true, while 30 gives false.
        return this.getBannerAdTimeInterval() <= 0;
    }
}
