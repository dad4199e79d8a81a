/*
 * Callbacks for changed band levels and a changed enabled flag.
 */
package net.solnoto.equalizer.engine;

import net.solnoto.equalizer.model.BandLevels;

public interface EqualizerListener {

    void onBandLevelsChanged(BandLevels bandLevels);

    void onEnabledChanged(boolean enabled);
}
