/*
 * Holds one track: every position returns it, while random, previous and next return null, so
 * nothing can be reached beyond it.
 */
package com.app.rotation;

import com.app.Track;

public class SingleTrackRotator implements TrackRotator {

    private Track track;

    public SingleTrackRotator(Track track1){
        this.track = track1;
    }

    @Override
    public Track getTrack(int position) {
        return track;
    }

    @Override
    public Track getRandomTrack() {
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
