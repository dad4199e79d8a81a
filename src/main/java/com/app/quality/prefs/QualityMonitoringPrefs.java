/*
 * Persists the connection quality monitoring switch in SharedPreferences.
 */
package com.app.quality.prefs;

import android.content.SharedPreferences;

public class QualityMonitoringPrefs implements QualityMonitoringSettings {

    private final SharedPreferences prefs;

    public QualityMonitoringPrefs(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isMonitoringEnabled() {
        // Defaults to false, so QualityAdScheduler offers nothing until monitoring is enabled.
        return this.prefs.getBoolean("IS_CONNECTION_QUALITY_MONITORING_ENABLED", false);
    }

    @Override
    public void setMonitoringEnabled(final boolean enabled) {
        // apply writes to disk asynchronously, but the getter sees the new value at once.
        this.prefs.edit().putBoolean("IS_CONNECTION_QUALITY_MONITORING_ENABLED", enabled).apply();
    }
}
