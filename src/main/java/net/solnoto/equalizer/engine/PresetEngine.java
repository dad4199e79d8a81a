/*
 * Abstracts the equalizer device: listing presets, loading a preset's levels, applying levels,
 * switching on or off, and releasing; every operation except release may throw.
 */
package net.solnoto.equalizer.engine;

import java.util.List;

import net.solnoto.equalizer.model.BandLevels;
import net.solnoto.equalizer.model.PresetInfo;

public interface PresetEngine {

    List<PresetInfo> listPresets() throws Exception;

    BandLevels loadBandLevels(PresetInfo info) throws Exception;

    PresetInfo applyBandLevels(BandLevels bandLevels) throws Exception;

    void setEnabled(boolean enabled) throws Exception;

    void release();
}
