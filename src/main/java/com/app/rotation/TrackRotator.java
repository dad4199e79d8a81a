package com.app.rotation;

import com.app.Track;

import java.util.List;

/**
 * Supplies tracks for playback. A null return means there is no track to give.
 */
public interface TrackRotator {
    Track getRandomTrack();
    Track getTrack(int position);
    Track getPrevious(Track track);
    Track getNext(Track track);

    /**
     * Whether every index below size is in history, so that a random pick that redraws indices
     * already in history would never end.
     */
    static boolean drawnAll(List<Integer> history, int size) {
        for (int i = 0; i < size; i++) {
            if (!history.contains(i)) {
                return false;
            }
        }
        return true;
    }
}
