/*
 * Holds at most one Android Equalizer, attached at priority 1 to the audio session given to open
 * and enabled as soon as it is created. open always releases the previous effect first, and
 * applyBands hands off to EqualizerPresetApplier. Exceptions from creating or applying are caught
 * and reported through fix.onException instead of being thrown.
 */
package net.solnoto.equalizer.device;

import android.media.audiofx.Equalizer;

import net.solnoto.equalizer.controller.PresetSession;
import net.solnoto.equalizer.model.BandLevels;

import unnamed.fix;

public class AndroidEqualizerSession implements PresetSession {

    private static final String TAG = AndroidEqualizerSession.class.getSimpleName();

    private Equalizer equalizer;

    @Override
    public void open(int audioSessionId) {
        release();
        try {
            equalizer = new Equalizer(1, audioSessionId);
            equalizer.setEnabled(true);
        } catch (Exception e) {
            String tag = TAG;
            fix.onException();
        }
    }

    @Override
    public void applyBands(BandLevels bandLevels) {
        // Before a successful open, or after release, applying bands does nothing.
        if (equalizer != null) {
            try {
                EqualizerPresetApplier.apply(equalizer, bandLevels);
            } catch (Exception e) {
                String tag = TAG;
                fix.onException();
            }
        }
    }

    @Override
    public void release() {
        if (equalizer != null) {
            equalizer.setEnabled(false);
            equalizer.release();
            equalizer = null;
        }
    }
}
