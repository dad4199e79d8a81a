/*
 * Pushes band levels onto an Android Equalizer. Empty levels switch the device to preset 0.
 * Otherwise it first tries the whole settings string through setProperties. If that throws, it
 * sets each band individually, and it falls back to preset 0 again when the band count differs
 * from the device's.
 */
package net.solnoto.equalizer.device;

import android.media.audiofx.Equalizer;

import net.solnoto.equalizer.model.BandLevels;

public class EqualizerPresetApplier {

    /**
     * Exceptions from the per-band fallback or from the preset reset are not caught here and reach
     * the caller.
     */
    public static void apply(Equalizer equalizer, BandLevels bandLevels) throws Exception {
        if (hasBands(bandLevels)) {
            applySafely(equalizer, bandLevels);
        } else {
            resetToFlat(equalizer);
        }
    }

    private static void applySafely(Equalizer equalizer, BandLevels bandLevels) {
        try {
            applySettingsString(equalizer, bandLevels);
        } catch (Exception e) {
            applyBandLevels(equalizer, bandLevels);
        }
    }

    private static boolean hasBands(BandLevels bandLevels) {
        return bandLevels.getBandLevels().length > 0;
    }

    private static void resetToFlat(Equalizer equalizer) {
        equalizer.usePreset((short) 0);
    }

    private static void applySettingsString(Equalizer equalizer, BandLevels bandLevels) throws Exception {
        // A string that Equalizer.Settings cannot parse, or that the device rejects, throws and
        // triggers the per-band path.
        equalizer.setProperties(new Equalizer.Settings(bandLevels.toString()));
    }

    private static void applyBandLevels(Equalizer equalizer, BandLevels bandLevels) {
        short[] levels = bandLevels.getBandLevels();
        if (equalizer.getNumberOfBands() == levels.length) {
            for (short i = 0; i < levels.length; i++) {
                equalizer.setBandLevel(i, levels[i]);
            }
        } else {
            resetToFlat(equalizer);
        }
    }
}
