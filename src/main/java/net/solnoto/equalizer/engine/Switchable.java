/*
 * Answers whether enabling is possible; canEnable checks it.
 */
package net.solnoto.equalizer.engine;

public interface Switchable {

    boolean isSupported();
}
