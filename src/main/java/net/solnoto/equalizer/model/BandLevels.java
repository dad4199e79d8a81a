/*
 * Exposes an equalizer configuration as an array of per-band levels.
 */
package net.solnoto.equalizer.model;

public interface BandLevels {

    short[] getBandLevels();
}
