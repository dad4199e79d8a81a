/*
 * Declares reading a string-valued ad setting by key. PrefsAdConfig supplies the defaults.
 */
package com.app.ads.settings;

public interface AdStringConfig {
    String getStringSetting(String key);
}
