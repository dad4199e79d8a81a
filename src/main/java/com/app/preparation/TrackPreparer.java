package com.app.preparation;

import com.app.Track;

/**
 * Readies a track just before it is loaded for playback: it marks the time it was last played.
 */
public class TrackPreparer {
    public void prepare(Track track) {
        track.setLastPlayed(System.currentTimeMillis());
    }
}
