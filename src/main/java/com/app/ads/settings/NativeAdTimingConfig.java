/*
 * Declares reads of the initial and interval native ad settings.
 */
package com.app.ads.settings;

public interface NativeAdTimingConfig {
    int getNativeAdInitial();
    int getNativeAdInterval();
}
