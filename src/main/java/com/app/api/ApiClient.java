package com.app.api;

import com.app.Track;

/**
 * A list that can tell where a track stands in it (the track lists and the folder list).
 */
public interface ApiClient {

    /**
     * @return the data index of the track in the list, or -1 when it is not there
     */
    int getTrackAction(Track track);
}
