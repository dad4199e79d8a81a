/*
 * Callback for a rejected item of type T.
 */
package com.app.constraints;

public interface TrackRejectListener<T> {
    void onRejected(T endpoint);
}
