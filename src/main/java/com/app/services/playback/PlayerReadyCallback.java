package com.app.services.playback;

/**
 * trySkip counts one more refused track and tells whether skipping may go on; onReady starts the
 * count over.
 */
public interface PlayerReadyCallback {
    boolean trySkip();

    void onReady();
}
