/*
 * Declares the one operation TrackStream needs: loading one track by id as a Single.
 */
package com.app.liveset.feed;

import io.reactivex.Single;

import com.app.Track;

public interface TrackLoader {
    Single<Track> loadTrack(long trackId);
}
