package com.app.services.playback;

/**
 * Player events: onStart when a source is ready, onStop when the track ended on its own,
 * onError with an error code when playback failed, onAudioSessionId with the audio session id.
 */
public interface PlaybackListener {
    void onStart();

    void onStop();

    void onError(int errorCode);

    void onAudioSessionId(int audioSessionId);
}
