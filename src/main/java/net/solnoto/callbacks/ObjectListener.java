/*
 * Callback through which an IntListener is handed to its implementer.
 */
package net.solnoto.callbacks;

public interface ObjectListener {
    void onResult(IntListener listener);
}
