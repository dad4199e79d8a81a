/*
 * Keeps the time the ad dialog was last shown as a long in SharedPreferences.
 */
package com.app.constraints.explicit.ad;

import android.content.SharedPreferences;

public class PreferencesAdStore implements ExplicitAdStore {
    private final SharedPreferences prefs;

    public PreferencesAdStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public long getLastShownTime() {
        // 0 when never written, which the provider takes to mean never shown.
        return prefs.getLong("com.rumuz.appLAST_TIME_SHOWN_EXPLICIT_AD", 0);
    }

    @Override
    public void setLastShownTime(long time) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putLong("com.rumuz.appLAST_TIME_SHOWN_EXPLICIT_AD", time).apply();
    }
}
