/*
 * Combines the accept, reject, unavailable and dismiss callbacks so that one object can handle
 * every track outcome.
 */
package com.app.constraints;

public interface TrackListener<T> extends TrackAcceptListener<T>, DismissListener, TrackRejectListener<T>, TrackUnavailableListener {
}
