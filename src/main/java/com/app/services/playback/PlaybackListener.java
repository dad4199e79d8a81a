package com.app.services.playback;

/**
 * Player events: onStart when a source is ready, onStop when the track ended on its own,
 * onProgress with an error code when playback failed, onError with the audio session id.
 */
public interface PlaybackListener {
    void onStart();

    void onStop();

    void onProgress(int errorCode);

    void onError(int audioSessionId);
}
