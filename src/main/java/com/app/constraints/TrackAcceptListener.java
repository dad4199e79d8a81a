/*
 * Callback for an accepted item of type T.
 */
package com.app.constraints;

public interface TrackAcceptListener<T> {
    void onAccepted(T endpoint);
}
