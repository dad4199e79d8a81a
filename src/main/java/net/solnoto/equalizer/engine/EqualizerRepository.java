/*
 * Equalizer state that also receives change notifications, as the controller uses it.
 */
package net.solnoto.equalizer.engine;

public interface EqualizerRepository extends EqualizerState, EqualizerListener {
}
