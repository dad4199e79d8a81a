/*
 * Joins the timing, native, writer and string ad setting interfaces into one type.
 */
package com.app.ads.settings;

public interface AdConfig extends NativeAdTimingConfig, AdTimingConfig, AdConfigWriter, AdStringConfig {
}
