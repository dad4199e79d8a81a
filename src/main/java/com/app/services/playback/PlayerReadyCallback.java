package com.app.services.playback;

/**
 * isReady counts one more refused track and tells whether skipping may go on; onReady starts the
 * count over.
 */
public interface PlayerReadyCallback {
    boolean isReady();

    void onReady();
}
