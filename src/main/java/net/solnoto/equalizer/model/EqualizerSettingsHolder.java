/*
 * Wraps Equalizer.Settings as BandLevels, built either from a Settings object or from its string
 * form. toString returns that string form again, which EqualizerPresetApplier feeds back into
 * setProperties.
 */
package net.solnoto.equalizer.model;

import android.media.audiofx.Equalizer;

import unnamed.fix;

public class EqualizerSettingsHolder implements BandLevels {

    private Equalizer.Settings settings = new Equalizer.Settings();

    public EqualizerSettingsHolder(Equalizer.Settings settings) {
        this.settings = settings;
    }

    public EqualizerSettingsHolder(String properties) {
        // An empty or unparseable string keeps the default Settings, whose unset band levels read
        // back as an empty array.
        if (!properties.isEmpty()) {
            try {
                settings = new Equalizer.Settings(properties);
            } catch (Exception e) {
                fix.onException();
            }
        }
    }

    @Override
    public short[] getBandLevels() {
        return settings.bandLevels != null ? settings.bandLevels : new short[0];
    }

    @Override
    public String toString() {
        return settings.toString();
    }
}
