package com.app.player.core;

import com.app.Track;
import com.app.player.metadata.PlayerMetadata;
import com.app.player.metadata.state.PlaybackState;

import io.reactivex.Observable;

/**
 * The preview player as the preview presenter drives it: one track at a time, its playback state
 * and its metadata (track, position, duration) as streams.
 */
public interface PlayerController {
    /** Checks the track against the rules, loads its link and starts it. */
    void playTrack(Track track);

    void pause();

    void resume();

    /** Pauses and lets go of the audio focus; resume() goes on from the same place. */
    void stop();

    void seekTo(int positionMs);

    /** Drops the track and its source. */
    void reset();

    /** States from the calls made after subscribing (no replay). */
    Observable<PlaybackState> observePlaybackState();

    /** The latest metadata first ({@link PlayerMetadata#EMPTY} with no track), then each change. */
    Observable<PlayerMetadata> observeMetadata();
}
