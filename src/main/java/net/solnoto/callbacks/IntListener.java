/*
 * Callback that receives a single int value through onValue.
 */
package net.solnoto.callbacks;

public interface IntListener {
    void onValue(int value);
}
