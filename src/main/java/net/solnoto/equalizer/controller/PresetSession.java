/*
 * An equalizer session that can also apply a set of band levels.
 */
package net.solnoto.equalizer.controller;

import net.solnoto.equalizer.model.BandLevels;

public interface PresetSession extends EqualizerSession {

    void applyBands(BandLevels bandLevels);
}
