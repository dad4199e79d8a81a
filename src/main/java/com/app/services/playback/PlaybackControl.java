package com.app.services.playback;

/**
 * What the audio event handler drives on the player: start() starts playback again, pause(byUser)
 * pauses it, setVolume sets the output volume (1 is full, lower values duck), isPlayerPlaying() tells whether
 * the player is playing and isBuffering() whether the current track is still buffering.
 */
public interface PlaybackControl {
    void start();

    void pause(boolean byUser);

    void setVolume(float volume);

    boolean isPlayerPlaying();

    boolean isBuffering();
}
