/*
 * Null-object rotator: random, positional, previous and next requests all return null, for when
 * there is nothing to rotate through.
 */
package com.app.rotation;

import com.app.Track;

public class EmptyTrackRotator implements TrackRotator {
    @Override
    public Track getRandomTrack() {
        return null;
    }

    @Override
    public Track getTrack(int position) {
        return null;
    }

    @Override
    public Track getPrevious(Track track) {
        return null;
    }

    @Override
    public Track getNext(Track track) {
        return null;
    }
}
