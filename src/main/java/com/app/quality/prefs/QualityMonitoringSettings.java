/*
 * Declares reading and writing the connection quality monitoring on/off flag.
 */
package com.app.quality.prefs;

public interface QualityMonitoringSettings {
    void setMonitoringEnabled(boolean enabled);

    boolean isMonitoringEnabled();
}
