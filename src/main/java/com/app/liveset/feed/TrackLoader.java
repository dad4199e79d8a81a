package com.app.liveset.feed;

import b.a.u;

import com.app.Track;

/**
 * Loads a single track by its id; TrackStream depends only on this.
 */
public interface TrackLoader {
    u<Track> loadTrack(long trackId);
}
