package com.app.rotation;

import com.app.Track;

/**
 * Supplies tracks for playback. A null return means there is no track to give.
 */
public interface TrackRotator {
    Track getRandomTrack();
    Track getTrack(int position);
    Track getPrevious(Track track);
    Track getNext(Track track);
}
