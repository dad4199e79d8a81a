/*
 * Single-method entry point for starting a track with its rotator.
 */
package com.app.playback;

import com.app.Track;
import com.app.rotation.TrackRotator;

public interface TrackPlayer {
    void play(Track track, TrackRotator rotator);
}
