/*
 * Exposes the current enabled flag and band levels, and lets observers register for changes to
 * either through the two nested listener interfaces.
 */
package net.solnoto.equalizer.engine;

import net.solnoto.equalizer.model.BandLevels;

public interface EqualizerState {

    boolean isEnabled();

    BandLevels getBandLevels();

    void addEnabledListener(EnabledListener listener);

    void addSettingsListener(SettingsListener listener);

    interface EnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    interface SettingsListener {
        void onSettingsChanged(BandLevels bandLevels);
    }
}
