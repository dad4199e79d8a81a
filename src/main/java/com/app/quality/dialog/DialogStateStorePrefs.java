/*
 * Keeps the quality dialog state in SharedPreferences. Every default is 0, meaning never shown, no
 * declines and no recorded version code.
 */
package com.app.quality.dialog;

import android.content.SharedPreferences;

public class DialogStateStorePrefs implements DialogStateStore {
    private final SharedPreferences prefs;

    public DialogStateStorePrefs(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public long getLastShownTime() {
        return this.prefs.getLong("LAST_TIME_SHOWN_CONNECTION_QUALITY_AD", 0L);
    }

    @Override
    public void saveShown(final long time, final int versionCode) {
        // Both keys go through one editor, so they are applied together.
        this.prefs.edit()
                .putLong("LAST_TIME_SHOWN_CONNECTION_QUALITY_AD", time)
                .putInt("LAST_SHOW_CONNECTION_QUALITY_AD_APP_VERSION_CODE", versionCode)
                .apply();
    }

    @Override
    public int getDeclineCount() {
        return this.prefs.getInt("CONNECTION_QUALITY_MONITORING_AD_USER_DECLINES_NUMBER", 0);
    }

    @Override
    public void recordResponse(final boolean accepted) {
        if (accepted) {
            this.prefs.edit().putInt("CONNECTION_QUALITY_MONITORING_AD_USER_DECLINES_NUMBER", 0).apply();
        } else {
            // Reads the current count and writes it plus one. Two declines take it from 0 to 1 to
            // 2, the count at which QualityAdScheduler stops offering the dialog.
            this.prefs.edit()
                    .putInt("CONNECTION_QUALITY_MONITORING_AD_USER_DECLINES_NUMBER", this.getDeclineCount() + 1)
                    .apply();
        }
    }

    @Override
    public int getLastVersionCode() {
        return this.prefs.getInt("LAST_SHOW_CONNECTION_QUALITY_AD_APP_VERSION_CODE", 0);
    }
}
