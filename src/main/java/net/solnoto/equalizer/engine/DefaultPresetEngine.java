/*
 * Implements PresetEngine against one lazily created Android Equalizer. The nested holder creates
 * a MediaPlayer only to obtain an audio session id, attaches an Equalizer to it at priority -1,
 * and keeps both until release. Every engine method goes through the holder, so the first call of
 * any of them creates the pair. Loading a preset switches the device to it and returns the
 * resulting properties. Applying band levels reports the preset the device then says is current.
 */
package net.solnoto.equalizer.engine;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;

import java.util.ArrayList;
import java.util.List;

import net.solnoto.equalizer.device.EqualizerPresetApplier;
import net.solnoto.equalizer.model.BandLevels;
import net.solnoto.equalizer.model.EqualizerSettingsHolder;
import net.solnoto.equalizer.model.PresetInfo;

public class DefaultPresetEngine implements PresetEngine {

    private final EqualizerHolder holder = new EqualizerHolder();

    @Override
    public List<PresetInfo> listPresets() throws Exception {
        List<PresetInfo> presets = new ArrayList<>();
        Equalizer equalizer = holder.getEqualizer();
        for (short i = 0, count = equalizer.getNumberOfPresets(); i < count; ++i) {
            presets.add(new PresetInfo(equalizer.getPresetName(i), i));
        }
        return presets;
    }

    @Override
    public PresetInfo applyBandLevels(BandLevels bandLevels) throws Exception {
        EqualizerPresetApplier.apply(holder.getEqualizer(), bandLevels);
        return getCurrentPreset();
    }

    private PresetInfo getCurrentPreset() throws Exception {
        Equalizer equalizer = holder.getEqualizer();
        short presetIndex = equalizer.getCurrentPreset();
        String presetName = equalizer.getPresetName(presetIndex);
        return new PresetInfo(presetName, presetIndex);
    }

    @Override
    public BandLevels loadBandLevels(PresetInfo preset) throws Exception {
        Equalizer equalizer = holder.getEqualizer();
        // Switches the live equalizer to the preset before reading its properties, so the returned
        // levels are that preset's and the device stays on it.
        equalizer.usePreset(preset.getIndex());
        return new EqualizerSettingsHolder(equalizer.getProperties());
    }

    @Override
    public void setEnabled(boolean enable) throws Exception {
        holder.getEqualizer().setEnabled(enable);
    }

    @Override
    public void release() {
        holder.release();
    }

    private static class EqualizerHolder {

        private Equalizer equalizer;
        private MediaPlayer player;

        Equalizer getEqualizer() throws Exception {
            if (equalizer == null) {
                // If the Equalizer constructor throws, the player is kept, so a retry reuses its
                // session instead of creating another MediaPlayer.
                if (player == null) {
                    player = new MediaPlayer();
                }
                int audioSessionId = player.getAudioSessionId();
                equalizer = new Equalizer(-1, audioSessionId);
            }
            return equalizer;
        }

        /**
         * Releases the equalizer before the player whose session it is attached to; the next
         * getEqualizer call after this builds a fresh pair.
         */
        void release() {
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
