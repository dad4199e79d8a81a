/*
 * Opens an equalizer on an audio session and later releases it.
 */
package net.solnoto.equalizer.controller;

public interface EqualizerSession {

    void open(int audioSessionId);

    void release();
}
